package burp;

// A parameter of a request, as extensions see it.
public interface IParameter {
}
