package burp;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

// A location: a service and the path (or other value) bytes below it.
public class Location {
    private final HttpServiceRef service;
    private final byte[] value;

    public Location(HttpServiceRef service, byte[] value) {
        this.service = service;
        this.value = value;
    }

    public HttpServiceRef getService() {
        return this.service;
    }

    public byte[] getValue() {
        return this.value;
    }

    String value() {
        return Base64Codec.bytesToString(this.value, 0, this.value.length);
    }

    URL toUrl() {
        try {
            return new URL(toString());
        } catch (MalformedURLException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Location && ((Location) o).service.equals(this.service) && Arrays.equals(((Location) o).value, this.value);
    }

    @Override
    public int hashCode() {
        return this.service.hashCode() * 31 + Arrays.hashCode(this.value);
    }

    @Override
    public String toString() {
        return this.service + Base64Codec.bytesToString(this.value, 0, this.value.length);
    }
}
