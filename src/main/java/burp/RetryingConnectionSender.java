/*
 * Sends a message through AbstractMessageHandler and resends it up to retries extra times,
 * sleeping retryDelay milliseconds after each empty or missing response.
 */
package burp;

import java.net.UnknownHostException;

class RetryingConnectionSender extends AbstractMessageHandler {

    private int retries;
    private int retryDelay;

    RetryingConnectionSender(ConnectionConfig config, int retries, int retryDelay) {
        super(config.getHost(), (byte) 0, config.getPort(), config.isSecure());
        this.retries = retries;
        this.retryDelay = retryDelay;
    }

    @Override
    public HttpConnection send(HttpServiceRef service, byte[] messageBuffer) throws UnknownHostException, SocketStreamException {
        int debug = RetryConstants.flag;
        HttpConnection response = null;
        // With retries = 2, the loop makes at most three attempts; the last attempt's response is
        // returned even if it is empty.
        for (int i = 0; i < 1 + retries; ++i) {
            try {
                response = super.sendWithHandler(service, messageBuffer, this);
            } catch (UnknownHostException e) {
                logger.logError(e, null, service.getHost());
                // An unknown host is logged and rethrown at once, without retrying.
                throw e;
            }
            if (response.getResponse() == null || response.getResponse().length <= 0) {
                try {
                    // This sleep also follows the final failed attempt before the loop ends.
                    Thread.sleep(retryDelay);
                } catch (InterruptedException e) {
                }
            } else {
                break;
            }
            if (debug != 0) {
                break;
            }
        }
        return response;
    }
}
