/*
 * Collects the scanner's live-scan and option settings behind one object. The constructor builds
 * models over the ScannerConfig's general and header settings, two live-scan task configs, and
 * five option groups. getScanComponents exposes these as four UI tabs. saveSettings, applySettings
 * and reset each fan out to the same nine settings holders in a fixed order. Most public queries
 * are one-line delegations to a single option group. Display strings come from a static table that
 * passes each literal through both decode stages at class load. A static flag set in onLoad gates
 * event-log entries made by later applies.
 */
package burp;

import java.util.HashMap;
import java.util.Map;

public class PassiveActiveScanner implements ExtensionCallbacks, ScanOptionsProvider, PersistentSettings {
    private ExtensionOwner api;
    private ExtensionListener callbacks;

    private ScannerConfig config;
    private SettingsModel settingsModel;
    private HeaderModel headerModel;

    /**
     * Two instances of the same type, told apart only by the constructor arguments; isActiveScan
     * and isPassiveScan query them separately.
     */
    private LiveScanTaskConfig activeScanCheck;
    private LiveScanTaskConfig passiveScanCheck;
    private ScanBehaviorOptions behaviorOptions;
    private IssueReportingOptions reportingOptions;
    private ScanLimitOptions limitOptions;
    private ScanCountOptions countOptions;
    private ScanRuleOptions ruleOptions;

    /**
     * Filled once by the static block below and only read afterwards in the shown code. It is
     * declared before that block so it exists when the block runs, since static initializers
     * execute in textual order.
     */
    private static final Map<String, String> labelMap = new HashMap();
    /**
     * Static, so every instance shares it: the first onLoad on any instance sets it and nothing
     * clears it, after which every applySettings call may log.
     */
    private static boolean initialized=false;

    /**
     * Built once at class load by running each entry through decode(String) and then
     * decode(char[]). Entries are read only by fixed index, for example index 0 as the event-log
     * entry and index 5 as the label fallback.
     */
    private static final String[] strings = {decode(decode("")),
            decode(decode("")), decode(decode("")), decode(decode("")),
            decode(decode("")), decode(decode("")),
            decode(decode("")),
            decode(decode("")), decode(decode("")),
            decode(decode("")),
            decode(decode("")),
            decode(decode("")),
            decode(decode("")), decode(decode("")),
            decode(decode("")),
            decode(decode("")),
            decode(decode("")), decode(decode(""))};

    static {
        // Each key and value passes through both decode stages; a put with a key equal to an
        // earlier one would replace that entry, since HashMap keeps one value per key.
        labelMap.put(decode(decode("")), decode(decode("")));
        // This value is a literal rather than a decoded string, and since it is non-null, getLabel
        // returns it as is instead of the fallback.
        labelMap.put(decode(decode("")), "");
        labelMap.put(decode(decode("")), decode(decode("")));
        labelMap.put(decode(decode("")), decode(decode("")));
        labelMap.put(decode(decode("")), decode(decode("")));
        labelMap.put(decode(decode("")), decode(decode("")));
        labelMap.put(decode(decode("")), decode(decode("")));
        labelMap.put(decode(decode("")), decode(decode("")));
        labelMap.put(decode(decode("")), decode(decode("")));
        labelMap.put(decode(decode("")), decode(decode("")));
        labelMap.put(decode(decode("")), decode(decode("")));
        labelMap.put(decode(decode("")), decode(decode("")));
        labelMap.put(decode(decode("")), decode(decode("")));
        labelMap.put(decode(decode("")), decode(decode("")));
        labelMap.put(decode(decode("")), decode(decode("")));
        labelMap.put(decode(decode("")), decode(decode("")));
    }

    public PassiveActiveScanner(ExtensionOwner owner, ScannerConfig scannerConfig, ExtensionListener listener) {
        this.api = owner;
        this.callbacks = listener;

        this.config = scannerConfig;
        // The models are built from the settings objects returned at construction; persistence
        // later fetches header and general settings from config again on each call.
        this.settingsModel = new SettingsModel(scannerConfig.getGeneralSettings());
        this.headerModel = new HeaderModel(scannerConfig.getHeaderSettings());

        // Both live checks share the owner and several string arguments. They differ in their
        // NameKey, in one argument that is null here and strings[9] for passive, and in the
        // integer argument, 0 here and 1 for passive.
        this.activeScanCheck = new LiveScanTaskConfig(owner, strings[8], true, NameKey.scanner_initiatingscans_live_active, strings[6], strings[13], strings[11], strings[17], null, strings[14], strings[16], 0, null);
        this.passiveScanCheck = new LiveScanTaskConfig(owner, strings[12], true, NameKey.scanner_initiatingscans_live_passive, strings[15], strings[7], strings[10], strings[17], strings[9], strings[14], strings[16], 1, null);
        // Each option group receives this object while the constructor is still running, after
        // config and both live checks have been assigned.
        this.behaviorOptions = new ScanBehaviorOptions(this);
        this.reportingOptions = new IssueReportingOptions(this);
        this.limitOptions = new ScanLimitOptions(this);
        this.countOptions = new ScanCountOptions(this);
        this.ruleOptions = new ScanRuleOptions(this);
    }

    /**
     * Builds new tab wrappers on every call but puts the same model and option components into
     * them, so tabs from separate calls share state; the returned order is settings, header, live
     * scan, options.
     */
    public ExtensionTab[] getScanComponents() {
        ComponentTab settingsTab = new ComponentTab(this.settingsModel.getComponent(), strings[1]);
        ComponentTab headerTab = new ComponentTab(this.headerModel.getComponent(), strings[2]);
        OptionsTab liveScanTab = new OptionsTab(new OptionsComponent[]{this.activeScanCheck, this.passiveScanCheck}, strings[4]);
        OptionsTab optionsTab = new OptionsTab(new OptionsComponent[]{this.ruleOptions, this.limitOptions, this.countOptions, this.behaviorOptions, this.reportingOptions}, strings[3]);
        return new ExtensionTab[]{settingsTab, headerTab, liveScanTab, optionsTab};
    }

    /**
     * Logs strings[0] only when the active live check is enabled, then sets the static flag
     * whether or not an entry was logged, so applySettings starts logging from here on.
     */
    public void onLoad() {
        if (this.activeScanCheck.isEnabled()) {
            this.api.getEventLog().addEntry(strings[0]);
        }
        initialized=true;
    }

    public boolean isActiveScan(Location flags) {
        return this.activeScanCheck.isApplicable(flags);
    }

    public boolean isPassiveScan(Location flags) {
        return this.passiveScanCheck.isApplicable(flags);
    }

    /**
     * Package-private; passes both arguments straight to the retry controller fetched from config
     * on each call.
     */
    void setRetryDelay(long delay, boolean enabled) {
        this.config.getRetryController().setRetryDelay(delay, enabled);
    }


    void flushState() {
        this.config.flushState();
    }

    /**
     * applySettings and reset visit the holders in this same order: the live checks, then the
     * option groups with rule before count, then header and general settings.
     */
    public void saveSettings(ConfigWriter writer) {
        this.activeScanCheck.saveSettings(writer);
        this.passiveScanCheck.saveSettings(writer);
        this.behaviorOptions.saveSettings(writer);
        this.reportingOptions.saveSettings(writer);
        this.limitOptions.saveSettings(writer);
        this.ruleOptions.saveSettings(writer);
        this.countOptions.saveSettings(writer);
        this.config.getHeaderSettings().saveSettings(writer);
        this.config.getGeneralSettings().saveSettings(writer);
    }

    public void applySettings(ConfigWriter writer) {
        this.activeScanCheck.applySettings(writer);
        this.passiveScanCheck.applySettings(writer);
        this.behaviorOptions.applySettings(writer);
        this.reportingOptions.applySettings(writer);
        this.limitOptions.applySettings(writer);
        this.ruleOptions.applySettings(writer);
        this.countOptions.applySettings(writer);
        this.config.getHeaderSettings().applySettings(writer);
        this.config.getGeneralSettings().applySettings(writer);
        // Before any onLoad the flag is false and nothing is logged even with the active check
        // enabled; afterwards each apply with it enabled adds another entry, so repeated applies
        // log repeatedly.
        if (initialized && this.activeScanCheck.isEnabled()) {
            this.api.getEventLog().addEntry(strings[0]);
        }
    }

    /**
     * Unlike applySettings, reset never writes to the event log, even if the active check ends up
     * enabled.
     */
    public void reset() {
        this.activeScanCheck.reset();
        this.passiveScanCheck.reset();
        this.behaviorOptions.reset();
        this.reportingOptions.reset();
        this.limitOptions.reset();
        this.ruleOptions.reset();
        this.countOptions.reset();
        this.config.getHeaderSettings().reset();
        this.config.getGeneralSettings().reset();
    }

    /**
     * Falls back to strings[5] only when get returns null, which for a HashMap means the key is
     * absent or maps to null.
     */
    public String getLabel(String key) {
        String label = labelMap.get(key);
        if (label == null) {
            label = strings[5];
        }

        return label;
    }

    /**
     * The getters below are pure delegations: each returns what its option group reports at call
     * time, with nothing cached here.
     */
    public int getScanCount() {
        return this.countOptions.getScanCount();
    }

    public int getIssueCount() {
        return this.countOptions.getIssueCount();
    }

    /**
     * Behavior options answer this group of queries.
     */
    public boolean isAgentRunning() {
        return this.behaviorOptions.isAgentRunning();
    }

    public boolean isFollowRedirects() {
        return this.behaviorOptions.isFollowRedirects();
    }

    public boolean isJavaScriptScan() {
        return this.behaviorOptions.isJavaScriptScan();
    }

    public boolean isRequestLogging() {
        return this.behaviorOptions.isRequestLogging();
    }

    public boolean isResponseLogging() {
        return this.behaviorOptions.isResponseLogging();
    }

    public boolean isAutoStart() {
        return this.behaviorOptions.isAutoStart();
    }

    public boolean isInScope() {
        return this.behaviorOptions.isInScope();
    }

    public boolean isFailedScans() {
        return this.behaviorOptions.isFailedScans();
    }

    public boolean isSkipped() {
        return this.behaviorOptions.isSkipped();
    }

    public boolean isStopped() {
        return this.behaviorOptions.isStopped();
    }

    /**
     * Reporting options answer this group of queries.
     */
    public boolean isSecondPass() {
        return this.reportingOptions.isSecondPass();
    }

    public boolean isOnlyNew() {
        return this.reportingOptions.isOnlyNew();
    }

    public boolean isDeduplicated() {
        return this.reportingOptions.isDeduplicated();
    }

    public boolean isCached() {
        return this.reportingOptions.isCached();
    }

    public boolean isEnabled() {
        return this.reportingOptions.isEnabled();
    }

    public boolean isAggressive() {
        return this.reportingOptions.isAggressive();
    }

    public boolean isCrawl() {
        return this.reportingOptions.isCrawl();
    }

    public boolean isDirectory() {
        return this.reportingOptions.isDirectory();
    }

    public boolean isLoggedIn() {
        return this.reportingOptions.isLoggedIn();
    }

    public boolean isNotFound() {
        return this.reportingOptions.isNotFound();
    }

    public boolean isRepeat() {
        return this.reportingOptions.isRepeat();
    }

    /**
     * Limit options answer these three counts.
     */
    public int getRequestCount() {
        return this.limitOptions.getRequestCount();
    }

    public int getQueueSize() {
        return this.limitOptions.getQueueSize();
    }

    public int getErrorCount() {
        return this.limitOptions.getErrorCount();
    }

    /**
     * Rule options answer this group of queries, through getPropertyCount and the two rule checks.
     */
    public boolean isBusy() {
        return this.ruleOptions.isBusy();
    }

    public boolean isTimeout() {
        return this.ruleOptions.isTimeout();
    }

    public boolean isRetrying() {
        return this.ruleOptions.isRetrying();
    }

    public boolean isBlocked() {
        return this.ruleOptions.isBlocked();
    }

    public boolean isVerbose() {
        return this.ruleOptions.isVerbose();
    }

    public boolean isRedirect() {
        return this.ruleOptions.isRedirect();
    }

    public boolean isAllowed() {
        return this.ruleOptions.isAllowed();
    }

    public boolean isSecure() {
        return this.ruleOptions.isSecure();
    }

    public boolean isTrusted() {
        return this.ruleOptions.isTrusted();
    }

    public boolean isOpen() {
        return this.ruleOptions.isOpen();
    }

    public boolean isLocal() {
        return this.ruleOptions.isLocal();
    }

    public boolean isStale() {
        return this.ruleOptions.isStale();
    }

    public boolean isProxied() {
        return this.ruleOptions.isProxied();
    }

    public boolean isReady() {
        return this.ruleOptions.isReady();
    }

    public int getPropertyCount() {
        return this.ruleOptions.getPropertyCount();
    }

    /**
     * Arguments go through unchanged, so matching and exclusion are decided entirely by the rule
     * options.
     */
    public boolean isMatchingRule(byte type, String name, String value) {
        return this.ruleOptions.isMatchingRule(type, name, value);
    }

    public boolean isExcludedRule(byte type, String name, String value) {
        return this.ruleOptions.isExcludedRule(type, name, value);
    }

    /**
     * Answered by the count options, not by the active live-scan check.
     */
    public boolean isActiveScanning() {
        return this.countOptions.isActiveScanning();
    }

    /**
     * Behavior options again answer this run of state queries.
     */
    public boolean isBusyHeader() {
        return this.behaviorOptions.isBusyHeader();
    }

    public boolean isDone() {
        return this.behaviorOptions.isDone();
    }

    public boolean isWaiting() {
        return this.behaviorOptions.isWaiting();
    }

    public boolean isRunning() {
        return this.behaviorOptions.isRunning();
    }

    public boolean isStarted() {
        return this.behaviorOptions.isStarted();
    }

    public boolean isCompleted() {
        return this.behaviorOptions.isCompleted();
    }

    public boolean isFinished() {
        return this.behaviorOptions.isFinished();
    }

    public boolean isFailed() {
        return this.behaviorOptions.isFailed();
    }

    public boolean isCanceled() {
        return this.behaviorOptions.isCanceled();
    }

    /**
     * Answered by the limit options, unlike the state queries just above, which all go to behavior
     * options.
     */
    public boolean isAborted() {
        return this.limitOptions.isAborted();
    }

    // First stage of the string deobfuscation: flips the first char of one-char strings.
    private static char[] decode(String s) {
        // The loop body runs once, and any length other than 1, including 0, returns the array
        // untouched. A single char c becomes c XOR 0x1e, so 'A' (65) becomes 95, and applying this
        // stage twice restores the original char.
        char[] chars = s.toCharArray();
        char[] current = chars;
        int length;
        char[] result;
        do {
            length = current.length;
            result = chars;
            if (length != 1) {
                return result;
            }
            chars = result;
            current = result;
        } while (length == 0);
        result = chars;
        current[0] ^= 0x1e;
        return result;
    }

    // Second stage of the string deobfuscation: XORs every char with a five-value rolling key.
    private static String decode(char[] c) {
        // A one-char array starts with done at 0 and is transformed immediately; longer arrays
        // start at 1, so the loop first checks index against end and then clears done. Each pass
        // XORs the char at index in place, advances index and sets done again, and the outer check
        // ends the loop once index reaches end. An empty array returns at once without touching
        // anything.
        int length = c.length;
        int index = 0;
        int end = length;
        char[] buffer = c;
        int done;
        if (length == 1) {
            done = 0;
        } else {
            done = 1;
        }
        while (true) {
            if (done != 0) {
                if (end <= index) {
                    // intern returns the pooled instance, so equal results share one String
                    // object.
                    return new String(buffer).intern();
                }
                done = 0;
                continue;
            }
            char[] target = buffer;
            int position = index;
            while (true) {
                char ch = target[position];
                int key;
                // The key depends only on index mod 5, so keys repeat as 16, 70, 117, 40, 30; for
                // example, index 7 gives 7 % 5 = 2 and key 117.
                switch (index % 5) {
                    case 0:
                        key = 16;
                        break;
                    case 1:
                        key = 70;
                        break;
                    case 2:
                        key = 117;
                        break;
                    case 3:
                        key = 40;
                        break;
                    default:
                        key = 30;
                        break;
                }
                // Writes back into the caller's array, so the array from the first stage is
                // changed in place before it is wrapped in the new String.
                target[position] = (char) (ch ^ key);
                index++;
                if (end != 0) {
                    done = 1;
                    break;
                }
                target = buffer;
                position = end;
            }
        }
    }
}
