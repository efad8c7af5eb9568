package burp;

class FeatureController {
    static Comparable[] messages = new Comparable[0];
}
