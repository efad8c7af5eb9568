package burp;

// Keys of the help sections.
enum NameKey {
    index,
    proxy_options_interception,
    scanner_initiatingscans_live_active,
    scanner_initiatingscans_live_passive,
    spider_control_scope,
    suite_functions_messageeditor
}
