/*
 * Stand-in for a third-party extension, for trying the Extensions tab. It adds one
 * issue with request markers, registers a payload processor that reverses its payload,
 * and analyses a request through the helpers, printing the method and header count.
 * Build: see build.sh; load the resulting sample-extension.jar from the Extensions tab.
 */
package sample;

import burp.HttpServiceRef;
import burp.IExtension;
import burp.IExtensionCallbacks;
import burp.IHttpRequestResponse;
import burp.IHttpRequestResponseWithMarkers;
import burp.IIntruderPayloadProcessor;
import burp.IRequestInfo;
import burp.IScanIssue;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class SampleExtension implements IExtension, IIntruderPayloadProcessor, IScanIssue, IHttpRequestResponseWithMarkers {
    private static final byte[] REQUEST = "GET /sample?q=1 HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

    public void registerCallbacks(IExtensionCallbacks callbacks) {
        callbacks.registerPayloadProcessor(this);
        callbacks.addScanIssue(this);
        if (callbacks.getHelpers() != null) {
            IRequestInfo info = callbacks.getHelpers().analyzeRequest(REQUEST);
            System.out.println(info.getMethod() + " " + info.getHeaders().size());
        }
    }

    public String getProcessorName() {
        return "sample";
    }

    public byte[] processPayload(byte[] current, byte[] original, byte[] base) {
        return new StringBuilder(new String(current, StandardCharsets.ISO_8859_1)).reverse().toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    public URL getUrl() {
        try {
            return new URL("http://127.0.0.1/sample");
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getIssueName() {
        return "Sample issue";
    }

    public String getSeverity() {
        return "Information";
    }

    public String getConfidence() {
        return "Certain";
    }

    public String getIssueBackground() {
        return null;
    }

    public String getRemediationBackground() {
        return null;
    }

    public String getIssueDetail() {
        return "Reported by the sample extension.";
    }

    public String getRemediationDetail() {
        return null;
    }

    public IHttpRequestResponse[] getHttpMessages() {
        return new IHttpRequestResponse[] { this };
    }

    public HttpServiceRef getHttpService() {
        return null;
    }

    public byte[] getRequest() {
        return REQUEST;
    }

    public byte[] getResponse() {
        return null;
    }

    public List<int[]> getRequestMarkers() {
        return Collections.singletonList(new int[] { 4, 11 });
    }

    public List<int[]> getResponseMarkers() {
        return null;
    }
}
