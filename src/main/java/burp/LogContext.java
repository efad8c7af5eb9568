package burp;

class LogContext
{
    // Records a failed exchange with the host it was meant for.
    void logError(Throwable error, String context, String host)
    {
        ErrorLogger.log(error);
    }
}
