package burp;

class RuntimeFlags
{
    static boolean singleStep;
}
