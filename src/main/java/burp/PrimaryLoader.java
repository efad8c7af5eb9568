package burp;

class PrimaryLoader {
    static void initialize() {
    }
}
