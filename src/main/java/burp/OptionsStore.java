package burp;

interface OptionsStore {
}
