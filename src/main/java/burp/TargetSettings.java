package burp;

class TargetSettings implements ConfigurableComponent {
    TargetSettings() {
    }
}
