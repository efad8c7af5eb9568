/*
 * Builds and holds the extension's components and shared settings, and hands itself to most of
 * them as their configuration context. The constructor only sets up the helper and facade pair.
 * initialize must run next, because every component field, the cache and the two stream arrays
 * stay null until then, and most methods here dereference them. After that, detachAll, attachAll
 * and refreshAll pass the same ConfigWriter or reset call to each component in a fixed order,
 * while the plain setters and getters hold flags that other code reads. A static table of string
 * pairs is filled once at class load through two decoding steps.
 */
package burp;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Central controller object, passed on to the components it creates.
 */
public class ExtensionController implements ConfigContext, ExtensionCallbacks {

    // Lookup table of decoded string pairs
    protected static final Map<String, String> GLOBAL_MAP;
    /**
     * Runs once at class load. Each key and value passes through decodeChars first and
     * decodeString second, and a put whose key equals an earlier one replaces that entry.
     */
    static
    {
        GLOBAL_MAP = new HashMap<>();
        GLOBAL_MAP.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
        GLOBAL_MAP.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
        GLOBAL_MAP.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
        GLOBAL_MAP.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
        GLOBAL_MAP.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
        GLOBAL_MAP.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
        GLOBAL_MAP.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
        GLOBAL_MAP.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
        GLOBAL_MAP.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
        GLOBAL_MAP.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
        GLOBAL_MAP.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
        GLOBAL_MAP.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
        GLOBAL_MAP.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
    }

    /**
     * The owner given to the constructor supplies settings and tool-enabled checks, and it is
     * passed to the components that take it instead of this controller.
     */
    protected DialogOwner context;
    private SessionRegistry sessionRegistry;
    private ScannerSettings scannerSettings;
    private MessageEditors messageEditors;
    private RowHandler rowHandler;
    private IntruderSettings intruderSettings;
    private ProxySettings proxySettings;
    private RepeaterSettings repeaterSettings;
    private HistoryModel historyModel;
    private TargetSettings targetSettings;
    private IoHelper ioHelper;
    private TableModelOwner exporter;
    private ToolbarPanel toolbar;
    private DataStore dataStore;
    private MenuSettings menuSettings;
    private ExtensionBridge extensionBridge;
    private ScanController scanController;
    private DialogController cookieJar;
    private RequestSender requestSender;
    private TaskQueue taskQueue;
    private BufferPool bufferPool;
    private FilterChain filterChain;
    private SessionMonitor sessionMonitor;

    // App state
    private boolean ready;
    private ValueCache cache;
    private MainPanel panel;
    private int timeout;
    private int retryCount;
    private boolean debugMode;
    private OptionsStore optionsStore;
    private boolean strictMode;
    private FileOutputStream[] debugFileStreams;
    private FileOutputStream[] debugOtherFileStreams;
    private String[] excludedHosts;
    private String[] scopeHosts;
    private boolean verbose;
    private SourceTableModel restoreTableModel;
    private boolean proxyEnabled;
    private boolean compactTables;
    private HostListModel hostList;
    private int activeMode;
    private Helpers helpers;
    private BurpFacade burpFacade;
    private boolean dirty;
    private boolean locked;
    protected boolean suspended;

    /**
     * Helpers and BurpFacade refer to each other: the facade is built from helpers and then set
     * back on it, so helpers has a facade only after the setFacade call.
     */
    public ExtensionController(DialogOwner owner) {
        this.context = owner;
        this.helpers = new Helpers(owner);
        this.burpFacade = new BurpFacade(helpers);
        helpers.setFacade(burpFacade);
    }

    /**
     * Creates every component. Call it once after construction and before any getter, findSession,
     * the stream methods or the attach, detach and refresh loops, which otherwise meet null
     * fields.
     */
    public void initialize() {
        // The guard value is read once here and used at the end to decide whether
        // FlowCounter.count is incremented.
        int flowGuard = SearchPanel.flowGuard;
        // Initialise the components
        rowHandler = new RowHandler(this);
        // The cache must exist before MessageEditors, which receives it, and it also backs
        // findCachedValue and storeCachedValue.
        cache = new ValueCache();
        messageEditors = new MessageEditors(this, cache);
        sessionRegistry = new SessionRegistry();
        scannerSettings = new ScannerSettings(this);
        intruderSettings = new IntruderSettings(this);
        proxySettings = new ProxySettings(this);
        bufferPool = new BufferPool();
        repeaterSettings = new RepeaterSettings(this);
        // The options store is an AuthHandler built from the owner's settings, not a separate
        // options class.
        optionsStore = new AuthHandler(this, context.getSettings());
        // hostList is created first because ProxyHistoryModel takes it, and the loops below save,
        // load and reset this same list directly.
        hostList = new HostListModel();
        historyModel = new ProxyHistoryModel(this, hostList);
        targetSettings = new TargetSettings();
        // This is a shared static instance rather than a new object for each controller.
        ioHelper = IoHelper.INSTANCE;
        exporter = new TableModelOwner(context);
        toolbar = new ToolbarPanel(context);
        dataStore = new DataStore(context);
        menuSettings = new MenuSettings(this);
        extensionBridge = new ExtensionBridge(context);
        // The restore table model comes from the bridge, so the bridge must be built first;
        // getSourceModel returns this same object.
        restoreTableModel = extensionBridge.createTableModel();
        scanController = new ScanController(this);
        cookieJar = new DialogController(context, helpers);
        requestSender = new RequestSender(context, helpers);
        taskQueue = new TaskQueue(context, burpFacade);
        filterChain = new FilterChain(this);
        sessionMonitor = new SessionMonitor(this);

        // Initialise the file stream arrays
        debugFileStreams = new FileOutputStream[10];
        // Both arrays have ten slots indexed directly by the tool flag byte, so only flags 0 to 9
        // are valid. Any other value, including a negative byte, throws
        // ArrayIndexOutOfBoundsException in the stream getters and setters.
        debugOtherFileStreams = new FileOutputStream[10];
        // Bump the shared counter when the guard flag is set
        if (flowGuard != 0) {
            // This runs only when the guard read at the top was nonzero, and the count goes up by
            // one for each initialize call.
            int count = FlowCounter.count;
            count++;
            FlowCounter.count = count;
        }
    }

    public DialogOwner getContext() { return context; }
    /**
     * Each component getter returns its field typed as ConfigurableComponent and gives null until
     * initialize has run.
     */
    public ConfigurableComponent getSessionRegistry() { return sessionRegistry; }
    public ConfigurableComponent getScannerSettings() { return scannerSettings; }
    public ConfigurableComponent getMessageEditors() { return messageEditors; }
    public ConfigurableComponent getRowHandler() { return rowHandler; }
    public ConfigurableComponent getIntruderSettings() { return intruderSettings; }
    public ConfigurableComponent getProxySettings() { return proxySettings; }
    public ConfigurableComponent getBufferPool() { return bufferPool; }
    public ConfigurableComponent getRepeaterSettings() { return repeaterSettings; }
    public ConfigurableComponent getHistoryModel() { return historyModel; }
    public ConfigurableComponent getTargetSettings() { return targetSettings; }
    public ConfigurableComponent getIoHelper() { return ioHelper; }
    public ConfigurableComponent getExporter() { return exporter; }
    public ConfigurableComponent getToolbarPanel() { return toolbar; }
    public ConfigurableComponent getDataStore() { return dataStore; }
    public ConfigurableComponent getMenuSettings() { return menuSettings; }
    public ConfigurableComponent getSessionMonitor() { return sessionMonitor; }
    public ConfigurableComponent getExtensionBridge() { return extensionBridge; }
    public ConfigurableComponent getScanController() { return scanController; }
    public ConfigurableComponent getCookieJar() { return cookieJar; }
    public ConfigurableComponent getRequestSender() { return requestSender; }
    public ConfigurableComponent getTaskQueue() { return taskQueue; }
    public ConfigurableComponent getFilterChain() { return filterChain; }

    public void setPanel(MainPanel panel) { this.panel = panel; }
    public MainPanel getPanel() { return panel; }

    /**
     * Delegates to the session registry, so it throws NullPointerException before initialize.
     */
    public RequestResponsePair findSession(String sessionId) { return sessionRegistry.find(sessionId); }
    public void setReady(boolean ready) { this.ready = ready; }
    public boolean isReady() { return ready; }

    public void setDebugMode(boolean debugMode) { this.debugMode = debugMode; }
    public boolean isDebugMode() { return debugMode; }

    public OptionsStore getOptionsStore() { return optionsStore; }
    public Helpers getHelpers() { return helpers; }

    public ConnectionSpec findCachedValue(String key) { return cache.get(key); }
    public void putSessionValue(String sessionId, ConnectionSpec conn) { sessionRegistry.put(sessionId, conn); }
    public void storeCachedValue(String key, ConnectionSpec conn) {
        try {
            // The third argument is true. A StoreException is dropped, so the caller gets no sign
            // that the store failed.
            cache.put(key, conn, true);
        } catch (StoreException ignored) {}
    }

    public void setTimeout(int timeout) { this.timeout = timeout; }
    public int getTimeout() { return timeout; }

    public void setRetryCount(int retryCount) { this.retryCount = retryCount; }
    public int getRetryCount() { return retryCount; }

    public void setStrictMode(boolean strictMode) { this.strictMode = strictMode; }
    /**
     * Returns false at once while strict mode is off, without consulting the session monitor. The
     * monitor's answer counts only when strict mode is on.
     */
    public boolean checkAndAccept(HttpServiceRef host, byte[] request) { return strictMode && sessionMonitor.accepts(host, request); }

    /**
     * Returns the stream last stored for this flag. It is null if none was stored or if the tool
     * was disabled each time a set was tried.
     */
    public FileOutputStream getOutputStream(byte toolFlag) { return debugFileStreams[toolFlag]; }
    public FileOutputStream getErrorStream(byte toolFlag) { return debugOtherFileStreams[toolFlag]; }
    public void setOutputStream(byte toolFlag, FileOutputStream output) {
        // For a tool the owner reports as disabled nothing changes: the previous stream stays in
        // place, and the new one is neither stored nor closed.
        if (context.isToolEnabled(toolFlag)) {
            // Don't forget to close any previous streams before re-assigning them
            if (debugFileStreams[toolFlag] != null) {
                // Flush and close failures are ignored so that the new stream is still stored.
                // Passing null closes the old stream and empties the slot.
                try {
                    debugFileStreams[toolFlag].flush();
                    debugFileStreams[toolFlag].close();
                } catch (Exception ignored) {}
            }

            debugFileStreams[toolFlag] = output;
        }
    }
    public void setErrorStream(byte toolFlag, FileOutputStream stream) {
        // Follows the same rules as setOutputStream, applied to the second array.
        if (context.isToolEnabled(toolFlag)) {
            // Don't forget to close any previous streams before re-assigning them
            if (debugOtherFileStreams[toolFlag] != null) {
                try {
                    debugOtherFileStreams[toolFlag].flush();
                    debugOtherFileStreams[toolFlag].close();
                } catch (Exception ignored) {}
            }

            debugOtherFileStreams[toolFlag] = stream;
        }
    }

    public void setProxyEnabled(boolean enabled) { this.proxyEnabled = enabled; }
    public boolean isProxyEnabled() { return proxyEnabled; }
    public void setCompactView(boolean compact) { this.compactTables = compact; }
    public boolean isCompactView() { return compactTables; }
    public void setExcludedHosts(String[] hosts) { this.excludedHosts = hosts;  }
    public String[] getExcludedHosts() { return excludedHosts; }
    public void setIncludedHosts(String[] hosts) { this.scopeHosts = hosts; }
    public String[] getIncludedHosts() { return scopeHosts; }
    
    public void setVerbose(boolean verbose) { this.verbose = verbose; }
    public boolean isVerbose() { return verbose; }
    public SourceTableModel getSourceModel() { return restoreTableModel; }

    public void setSuspended(boolean suspended) { this.suspended = suspended; }
    public boolean isSuspended() { return suspended; }
    public void setActiveMode(int mode) { this.activeMode = mode; }
    public int getActiveMode() { return activeMode; }
    /**
     * Unlike checkAndAccept, this ignores strict mode and always asks the filter chain.
     */
    public boolean checkAccepted(HttpServiceRef host, byte[] request) {
        return filterChain.accepts(host, request);
    }
    
    public void setDirty(boolean dirty) { this.dirty = dirty; }
    public boolean isDirty() { return dirty; }
    
    public void setLocked(boolean locked) { this.locked = locked; }
    public boolean isLocked() { return locked; }
    public boolean hasSaveState() { return toolbar.hasState(); }

    /**
     * Passes one ConfigWriter to each component's detach in a fixed order. The host list is saved
     * with saveState at the same position instead of being detached, and an exception from any
     * call stops the remaining ones.
     */
    public void detachAll(ConfigWriter configHelper) {
        sessionRegistry.detach(configHelper);
        scannerSettings.detach(configHelper);
        messageEditors.detach(configHelper);
        rowHandler.detach(configHelper);
        proxySettings.detach(configHelper);
        bufferPool.detach(configHelper);
        repeaterSettings.detach(configHelper);
        hostList.saveState(configHelper);
        targetSettings.detach(configHelper);
        ioHelper.detach(configHelper);
        exporter.detach(configHelper);
        toolbar.detach(configHelper);
        dataStore.detach(configHelper);
        menuSettings.detach(configHelper);
        extensionBridge.detach(configHelper);
        scanController.detach(configHelper);
        taskQueue.detach(configHelper);
        cookieJar.detach(configHelper);
        requestSender.detach(configHelper);
        filterChain.detach(configHelper);
        sessionMonitor.detach(configHelper);
    }

    /**
     * Mirrors detachAll in the same order, with the host list restored through loadState.
     */
    public void attachAll(ConfigWriter configHelper) {
        sessionRegistry.attach(configHelper);
        scannerSettings.attach(configHelper);
        messageEditors.attach(configHelper);
        rowHandler.attach(configHelper);
        proxySettings.attach(configHelper);
        bufferPool.attach(configHelper);
        repeaterSettings.attach(configHelper);
        hostList.loadState(configHelper);
        targetSettings.attach(configHelper);
        ioHelper.attach(configHelper);
        exporter.attach(configHelper);
        toolbar.attach(configHelper);
        dataStore.attach(configHelper);
        menuSettings.attach(configHelper);
        extensionBridge.attach(configHelper);
        scanController.attach(configHelper);
        taskQueue.attach(configHelper);
        cookieJar.attach(configHelper);
        requestSender.attach(configHelper);
        filterChain.attach(configHelper);
        sessionMonitor.attach(configHelper);
    }

    /**
     * Calls refresh on each component, but resets the host list to defaults instead. The exporter
     * is refreshed before targetSettings, unlike the attach and detach order.
     */
    public void refreshAll() {
        sessionRegistry.refresh();
        scannerSettings.refresh();
        messageEditors.refresh();
        rowHandler.refresh();
        proxySettings.refresh();
        bufferPool.refresh();
        repeaterSettings.refresh();
        hostList.resetToDefaults();
        exporter.refresh();
        targetSettings.refresh();
        ioHelper.refresh();
        toolbar.refresh();
        dataStore.refresh();
        menuSettings.refresh();
        extensionBridge.refresh();
        scanController.refresh();
        taskQueue.refresh();
        cookieJar.refresh();
        requestSender.refresh();
        filterChain.refresh();
        sessionMonitor.refresh();
    }

    /**
     * Returns null for any key that was not placed in the static table.
     */
    public String lookupString(String key) { return GLOBAL_MAP.get(key); }

    // First decoding step: one-character strings get their only char XORed
    private static char[] decodeChars(String s) {
        // Any input whose length is not 1, including empty input, leaves the loop on its first
        // pass and comes back unchanged. A single-character input exits the loop because its
        // length is not 0, and then its character is XORed with 0x7e in place.
        char[] chars = s.toCharArray();
        char[] origChars = chars;
        int length;
        char[] result;
        do {
            length = origChars.length;
            result = chars;
            if (length != 1) {
                return result;
            }
            chars = result;
            origChars = result;
        } while (length == 0);
        result = chars;
        origChars[0] ^= 0x7e;
        return result;
    }

    // Second decoding step: XOR every char with a repeating five-value key
    private static String decodeString(char[] chars) {
        // Works in place on the array it is given. Each turn of the outer loop first returns the
        // interned string if keyIndex has reached the length; otherwise it XORs the character at
        // keyIndex with the key for keyIndex modulo 5 and moves on. A length-1 array starts with
        // firstPass false and so goes straight to its one XOR.
        int keyIndex = 0;
        int s = chars.length;
        boolean firstPass = (s != 1);
        char[] current = chars;
        while (true) {
            if (firstPass) {
                if (s <= keyIndex) {
                    return new String(current).intern();
                }
                firstPass = false;
                continue;
            }
            char[] copy = current;
            int c = keyIndex;
            // With a nonzero length the inner loop always ends after one character, so each
            // character is visited once, in order.
            while (true) {
                char currentChar = copy[c];
                int key;
                // For example, index 7 gives 7 % 5 = 2 and uses key 111.
                switch (keyIndex % 5) {
                    case 0: key = 84; break;
                    case 1: key = 55; break;
                    case 2: key = 111; break;
                    case 3: key = 107; break;
                    default: key = 126; break;
                }
                copy[c] = (char) (currentChar ^ key);
                keyIndex++;
                int nextLen = s;
                if (nextLen != 0) {
                    firstPass = true;
                    break;
                }
                copy = current;
                c = nextLen;
            }
        }
    }
}
