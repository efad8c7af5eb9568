package burp;

class TargetSettingsC {
    static void apply() {
    }
}
