package burp;

// A component whose settings are saved, loaded and reset with the settings store.
interface ExtensionCallbacks {
}
