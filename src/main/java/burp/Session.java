package burp;

// A spider run: started and stopped from the control tab.
interface Session
{
    SessionConfig getSessionConfig();

    Object getTimeoutHandler();

    void start();

    void stop();

    SessionConfig getStatus();
}
