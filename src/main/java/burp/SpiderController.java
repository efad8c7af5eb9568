/*
 * Builds the spider's settings sections, groups them into two tabs and fans out session
 * configuration, saving, loading and reset to them. Most query methods answer by asking exactly
 * one section. Four counters are tracked, and listeners are told the spider is idle when all four
 * are zero while the session is active. Text constants are decoded once at class load by the two
 * static helpers at the end. setSession must run before any method that touches the session, since
 * none of them checks it for null.
 */
package burp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SpiderController implements ExtensionCallbacks, Resettable, Suspendable
{
    private ExtensionOwner host;
    private ExtensionListener callbacks;
    private Session session;
    private SpiderRunSection proxyHandler;
    private SpiderScope spiderScope;
    private Limits limits;
    private ResponseChecks responseChecks;
    private TextFilters textFilters;
    private TableOwner encodings;
    private Patterns patterns;
    private Counters counters;
    
    /**
     * Listeners told by notifyListeners, in list order, when every tracked counter is zero.
     */
    private List<Notifiable> listeners = new ArrayList<Notifiable>();
    /**
     * The four counters that notifyListeners requires to be zero: range and filter values from the
     * setters, the pending count, and the nesting depth of suspend calls.
     */
    private int rangeValue = 0;
    private int filterValue = 0;
    private int pendingCount = 0;
    private int suspendCount = 0;
    /**
     * Guards only the updates of suspendCount; the other counters are written without it.
     */
    private final Object lock = new Object();

    /**
     * Decoded once at class load. Entries 0 and 1 title the two tabs, 2 to 5 configure the scope
     * section, and 6 is the fallback label.
     */
    private static final String[] strings = new String[]
    {
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars(""))
    };
    
    /**
     * Label table read by lookupLabel; the keys and values are decoded in the static block below.
     */
    private static final Map<String,String> labels = new HashMap<String,String>();    
    static
    {
        labels.put(decryptString(decryptChars("")), "");
        labels.put(decryptString(decryptChars("")), decryptString(decryptChars("")));
        labels.put(decryptString(decryptChars("")), "");
        labels.put(decryptString(decryptChars("")), "");
        labels.put(decryptString(decryptChars("")), "");
        labels.put(decryptString(decryptChars("")), decryptString(decryptChars("")));
        labels.put(decryptString(decryptChars("")), decryptString(decryptChars("")));
        labels.put(decryptString(decryptChars("")), "");
        labels.put(decryptString(decryptChars("")), "");
        labels.put(decryptString(decryptChars("")), "");
        labels.put(decryptString(decryptChars("")), decryptString(decryptChars("")));
        labels.put(decryptString(decryptChars("")), "");
        labels.put(decryptString(decryptChars("")), decryptString(decryptChars("")));
        labels.put(decryptString(decryptChars("")), decryptString(decryptChars("")));
        labels.put(decryptString(decryptChars("")), decryptString(decryptChars("")));
        labels.put(decryptString(decryptChars("")), decryptString(decryptChars("")));
    }

    public SpiderController(ExtensionOwner host, ExtensionListener callbacks)
    {
        this.host = host;
        this.callbacks = callbacks;
        proxyHandler = new SpiderRunSection(this);
        // The scope section is the only one built with the host and fixed configuration rather
        // than with this controller.
        spiderScope = new SpiderScope(host,"", true, NameKey.spider_control_scope, strings[5], strings[4], null,null,null, strings[3], strings[2], 2, null);
        limits = new Limits(this);
        responseChecks = new ResponseChecks(this);
        textFilters = new TextFilters(this);
        encodings = new TableOwner(this);
        patterns = new Patterns(this);
        counters = new Counters(this);
    }
    
    /**
     * Each call creates new tab objects. The first tab holds the run section and the scope; the
     * second holds the other six sections.
     */
    public ExtensionTab[] getFilterChains()
    {
        ExtensionTab[] tabs = new ExtensionTab[2];
        Section[] sections;
        
        sections = new Section[]{proxyHandler,spiderScope};
        tabs[0] = new TabProvider(sections, strings[0]);
        sections = new Section[]{limits, responseChecks,textFilters, encodings, counters, patterns};
        tabs[1] = new TabProvider(sections, strings[1]);
        
        return tabs;
    }
    
    BaseFrame getConfig()
    {
        return host.getFrame();
    }

    ExtensionOwner getHost()
    {
        return host;
    }
    
    /**
     * Passes the session's config to four sections only; responseChecks, patterns and counters
     * don't receive it.
     */
    void setSession(Session session)
    {
        this.session = session;
        SessionConfig config = session.getSessionConfig();
        spiderScope.setSessionConfig(config);
        limits.setSessionConfig(config);
        textFilters.setSessionConfig(config);
        encodings.setSessionConfig(config);
    }
    
    /**
     * Throws ClassCastException if the session's timeout handler is not a Timeouts.
     */
    void updateTimeout(long timeout, boolean turbo)
    {
        ((Timeouts)session.getTimeoutHandler()).setTimeout(timeout, turbo);
    }
    
    /**
     * The run section isn't saved, loaded or reset. The other sections are visited in the same
     * order by all three methods.
     */
    public void saveSettings(ConfigWriter w)
    {
        spiderScope.saveSettings(w);
        limits.saveSettings(w);
        responseChecks.saveSettings(w);
        textFilters.saveSettings(w);
        patterns.saveSettings(w);
        encodings.saveSettings(w);
        counters.saveSettings(w);
    }
    
    public void loadSettings(ConfigWriter w)
    {
        spiderScope.loadSettings(w);
        limits.loadSettings(w);
        responseChecks.loadSettings(w);
        textFilters.loadSettings(w);
        patterns.loadSettings(w);
        encodings.loadSettings(w);
        counters.loadSettings(w);     
    }

    public void reset()
    {
        spiderScope.reset();
        limits.reset();
        responseChecks.reset();
        textFilters.reset();
        patterns.reset();
        encodings.reset();
        counters.reset();
    }
    
    /**
     * No null values are stored in the map, so get returns null only for an unknown key, and only
     * then is the fallback label used.
     */
    public String lookupLabel(String key)
    {
        String result = labels.get(key);
        if (result == null){result = strings[6];}
        return result;
    }
    
    /**
     * Enabling also starts the session, but disabling doesn't stop it; stop() does that
     * separately.
     */
    public void setEnabled(boolean enabled)
    {
        proxyHandler.setEnabled(enabled);
        if (enabled){session.start();}
    }
        
    public boolean isEnabled()
    {
        return proxyHandler.isEnabled();
    }
    
    public void stop()
    {
        session.stop();
    }
    
    /**
     * The limit is stored in rangeValue, so it counts toward the idle check; setRangeValue below
     * only forwards its value and changes no counter.
     */
    public void setLimit(int value)
    {
        proxyHandler.setLimit(value);
        rangeValue = value;
        notifyListeners();
    }
    
    public void setFilterValue(int value)
    {
        proxyHandler.setFilterValue(value);
        filterValue = value;
        notifyListeners();
    }

    public void setRangeValue(int value)
    {
        proxyHandler.setRangeValue(value);
    }
    
    public void setPendingCount(int value)
    {
        pendingCount = value;
        notifyListeners();
    }
    
    /**
     * Calls nest. After two suspend calls, one resume leaves the count at one, so listeners are
     * told only after the second resume.
     */
    public void suspend()
    {
        synchronized(lock){suspendCount++;}
    }
    
    public void resume()
    {
        synchronized(lock){suspendCount--;}
        notifyListeners();
    }
    
    // Tells the listeners once every counter has dropped back to zero.
    private void notifyListeners()
    {
        // When the single-step flag is set, only the first listener is told.
        boolean passed = RuntimeFlags.singleStep;
        // With an inactive session, nothing is sent even if every counter is zero.
        if (!session.getStatus().isActive()){return;}
        if (rangeValue == 0    &&
            filterValue == 0   &&
            pendingCount == 0  &&
            suspendCount == 0)
        {
            for (Notifiable listener : listeners)
            {
                listener.onIdle();
                if (passed){return;}
            }
        }
    }
    
    /**
     * Depth equal to the maximum is still allowed. With a maximum of 3, depth 3 goes on to the
     * scope check and depth 4 returns false at once.
     */
    public boolean isInScope(Location url, short depth)
    {
        if (depth > limits.getMaxDepth()){return false;}
        return spiderScope.isInScope(url);
    }
    
    public void addScope(Location url)
    {
        spiderScope.addToScope(new Location[]{url});
    }
    
    public boolean matchesFilter(HttpServiceRef service)
    {
        return spiderScope.isInScope(service);
    }
    
    /**
     * Applies the same depth rule as isInScope, taking the depth and target from the message.
     */
    public boolean matchesRequest(Message message)
    {
        if (message.depth > limits.getMaxDepth()){return false;}
        return spiderScope.isInScope(message.entry.target);     
    }
    
    public int getMaxLength()
    {
        return limits.getMaxLength();
    }
    
    public boolean isLimited()
    {
        return limits.isLimited();
    }
    
    public boolean isStrict()
    {
        return limits.isStrict();
    }
    
    public boolean isRecording()
    {
        return limits.isRecording();
    }
    
    public boolean isPaused()
    {
        return limits.isPaused();
    }
    
    public boolean isEncoded()
    {
        return limits.isEncoded();
    }
    
    public boolean isReady()
    {
        return responseChecks.isReady();
    }
    
    public short getPriority()
    {
        return responseChecks.getPriority();
    }
    
    public byte getFlags()
    {
        return textFilters.getFlags();
    }
    
    public String transform(String entry)
    {
        return textFilters.transform(entry);
    }

    public boolean isMarked()
    {
        return textFilters.isMarked();
    }
    
    public int getCount()
    {
        return textFilters.getCount();
    }
    
    public boolean validate(Request requestInfo, ContentRow entry)
    {
        return textFilters.validate(requestInfo, entry);
    }
    
    public byte getMode()
    {
        return encodings.getMode();
    }
    
    public String getName()
    {
        return encodings.getName();
    }
    
    public String getLabel()
    {
        return encodings.getLabel();
    }
    
    public List<byte[]> getPatterns()
    {
        return patterns.getPatterns();
    }
    
    public boolean isActive()
    {
        return patterns.isActive();
    }
    
    public boolean isStopped()
    {
        return patterns.isStopped();
    }
    
    public int getDepth()
    {
        return counters.getDepth();
    }
    
    public int getSize()
    {
        return counters.getMaxSize();
    }
    
    public int getLimit()
    {
        return counters.getLimit();
    }
    
    public boolean isAllowed(String filename)
    {
        return textFilters.isAllowed(filename);
    }

    // First stage of decoding the string constants: strings of one
    // character get their first character flipped.
    private static char[] decryptChars(String data)
    {
        char[] result = data.toCharArray();
        char[] temp = result;
        int length;
        char[] current;
        // The loop body always leaves on its first pass. Any length other than one returns the
        // array as it is, including an empty one, and a length of one falls through to change
        // element zero.
        do
        {
            length = temp.length;
            current = result;
            if (length != 1){return current;}
            result = current;
            temp = current;
        } while (length == 0);
        current = result;
        // toCharArray gave a fresh array, so this change never touches the caller's string.
        temp[0] ^= 0x4e;
        return current;
    }

    // Second stage of decoding the string constants: XOR with a five-step key.
    private static String decryptString(char[] chars)
    {
        // Works in place on the given array. Each character is XORed with the key for its position
        // mod 5 (39, 78, 86, 70, 78), so positions 0 and 5 share a key. The result is interned.
        int length = chars.length;
        int i = 0;
        int limit = length;
        char[] value = chars;
        // The flag switches each pass between checking for the end and XORing one character. An
        // empty array returns at once. A one-character array starts with the flag off, so its only
        // character is changed first and the next pass returns.
        boolean condition = length != 1;
        while (true)
        {
            if (condition)
            {
                if (limit <= i)
                {
                    return new String(value).intern();
                }
                condition = false;
                continue;
            }
            char[] target = value;
            int index = i;
            while (true)
            {
                char c = target[index];
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 39;
                        break;
                    case 1:
                        key = 78;
                        break;
                    case 2:
                        key = 86;
                        break;
                    case 3:
                        key = 70;
                        break;
                    default:
                        key = 78;
                        break;
                }
                target[index] = (char)(c ^ key);
                i++;
                // A non-zero length always leaves here after one character, so each inner pass
                // handles just one position.
                if (limit != 0){condition = true; break;}
                target = value;
                index = limit;
            }
        }
    }
}
