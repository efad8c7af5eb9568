package burp;

class MemoryRecovery
{
    // Frees what the program keeps in reserve so that the failed allocation can be retried.
    static void recover(String message)
    {
        ResourceMonitor.release();
        System.err.println(message);
    }
}
