package burp;

// Where an insertion point belongs.
interface ParameterContext {
}
