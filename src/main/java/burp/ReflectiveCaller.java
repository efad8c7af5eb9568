package burp;

class ReflectiveCaller {
    static int callerFlag;
    static int flag;
    static int guard;
    static int state;
}
