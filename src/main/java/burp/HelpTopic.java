package burp;

enum HelpTopic {
    options_display_ui
}
