package burp;

import java.net.URL;
import java.util.List;

public interface IRequestInfo {
    String getMethod();

    List<String> getHeaders();

    List<IParameter> getParameters();

    int getBodyOffset();

    URL getUrl();

    byte getContentType();
}
