package burp;

import java.util.List;

// Proxy options: the interception panels' auto-update and session options and the interception rules.
class ProxySettings implements ConfigurableComponent {
    private static final byte SCOPE = 1;

    private final ExtensionController controller;
    private final InterceptRuleManager rules = new InterceptRuleManager();
    private boolean requestAuto;
    private boolean responseAuto;
    private boolean sessionOption;

    ProxySettings(ExtensionController controller) {
        this.controller = controller;
    }

    InterceptRuleManager getRules() {
        return rules;
    }

    void setRequestAuto(boolean on) { requestAuto = on; }
    void setResponseAuto(boolean on) { responseAuto = on; }
    void setSessionOption(boolean on) { sessionOption = on; }
    boolean isRequestAuto() { return requestAuto; }
    boolean isResponseAuto() { return responseAuto; }
    boolean isSessionOption() { return sessionOption; }

    // Sets the options named by the given settings keys to their built-in defaults.
    void applyDefaults(String[] keys) {
        for (String key : keys) {
            boolean on = Boolean.parseBoolean(controller.lookupString(key));
            if (key.equals("requestAuto"))
                requestAuto = on;
            else if (key.equals("responseAuto"))
                responseAuto = on;
            else if (key.equals("session"))
                sessionOption = on;
        }
    }

    public void detach(ConfigWriter writer) {
        writer.writeString(SCOPE, "requestAuto", String.valueOf(requestAuto));
        writer.writeString(SCOPE, "responseAuto", String.valueOf(responseAuto));
        writer.writeString(SCOPE, "session", String.valueOf(sessionOption));
        saveRules(writer, true);
        saveRules(writer, false);
    }

    public void attach(ConfigWriter writer) {
        requestAuto = Boolean.parseBoolean(writer.readString(SCOPE, "requestAuto"));
        responseAuto = Boolean.parseBoolean(writer.readString(SCOPE, "responseAuto"));
        sessionOption = Boolean.parseBoolean(writer.readString(SCOPE, "session"));
        loadRules(writer, true);
        loadRules(writer, false);
    }

    public void refresh() {
        requestAuto = responseAuto = sessionOption = false;
        rules.resetRequestRules();
        rules.resetResponseRules();
    }

    private void saveRules(ConfigWriter writer, boolean request) {
        String prefix = request ? "requestRule" : "responseRule";
        List<RegexRuleBase> list = rules.getRules(request);
        int i = 0;
        synchronized (rules) {
            for (; i < list.size(); i++)
                writer.writeString(SCOPE, prefix + i, list.get(i).toConfigString());
        }
        while (writer.remove(SCOPE + "." + prefix + i))
            i++;
    }

    private void loadRules(ConfigWriter writer, boolean request) {
        String prefix = request ? "requestRule" : "responseRule";
        if (request)
            rules.resetRequestRules();
        else
            rules.resetResponseRules();
        String value;
        for (int i = 0; (value = writer.readString(SCOPE, prefix + i)) != null; i++) {
            RegexRuleBase rule = RegexRuleBase.fromConfigString(value);
            if (rule != null)
                rules.addRule(rule, request);
        }
    }
}
