package burp;

// The stores that the tools' searches run over.
class ExtensionListener {
    private final SiteMapStore historyStore = new SiteMapStore();
    private final SiteMapStore siteMapStore = new SiteMapStore();
    private final SiteMapStore scanStore = new SiteMapStore();
    private final SiteMapStore taskStore = new SiteMapStore();

    SiteMapStore getHistoryStore() {
        return historyStore;
    }

    SiteMapStore getSiteMapStore() {
        return siteMapStore;
    }

    SiteMapStore getScanStore() {
        return scanStore;
    }

    SiteMapStore getTaskStore() {
        return taskStore;
    }
}
