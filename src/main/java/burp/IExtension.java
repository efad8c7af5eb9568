package burp;

// The entry class of an extension jar, named in the jar's META-INF/services/burp.IExtension.
public interface IExtension {
    void registerCallbacks(IExtensionCallbacks callbacks);
}
