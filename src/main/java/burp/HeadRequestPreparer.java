package burp;

public class HeadRequestPreparer extends AbstractMessageHandler {
    private TargetDetails target;


    public HeadRequestPreparer(DialogOwner owner, ConfigContext config, TargetDetails target, LogContext log) {
        super(owner, (byte)5, config, log);
        this.target= target;
    }

    @Override
    public void prepareRequest(HttpConnection connection) {
        connection.setHost(target.host());
        connection.setPort(target.port());
        connection.setSecure(target.secure());
        byte[] request= connection.getRequestBytes();

        // request line starts with "HEAD "
        if (request.length > 5 && request[0] == 0x48 && request[1] == 0x45 && request[2] == 0x41 && request[3] == 0x44 && request[4] == 0x20) {
            connection.setHeadRequest(true);
        }
    }
}
