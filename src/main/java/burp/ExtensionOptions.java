package burp;

class ExtensionOptions extends LogContext
{
}
