package burp;

// Settings saved to, loaded from and reset in the settings store.
interface PersistentSettings {
    void saveSettings(ConfigWriter writer);

    void applySettings(ConfigWriter writer);

    void reset();
}
