package burp;

// Edits the scanner's header settings, one header a line.
class HeaderModel extends SettingsModel {
    HeaderModel(BlockedFilter settings) {
        super(settings);
    }
}
