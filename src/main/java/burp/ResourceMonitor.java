package burp;

class ResourceMonitor
{
    private static byte[] reserve = new byte[1 << 20];

    static void check()
    {
        if (reserve == null)
            reserve = new byte[1 << 20];
    }

    static void release()
    {
        reserve = null;
        System.gc();
    }

    static void recover(BaseFrame frame)
    {
        MemoryRecovery.recover(ErrorLogger.outOfMemory.toMessage());
    }
}
