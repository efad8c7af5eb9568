package burp;

// Describes an insertion point.
interface ParameterInfo {
}
