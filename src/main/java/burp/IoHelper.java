package burp;

class IoHelper implements ConfigurableComponent {
    static final IoHelper INSTANCE = new IoHelper();
}
