package burp;

// The host a tool runs in: its name, menus, frame and event log.
interface ExtensionOwner {
    String getDisplayName();

    ToolMenu[] getMenus(boolean all);

    BaseFrame getFrame();

    ErrorLogger getEventLog();
}
