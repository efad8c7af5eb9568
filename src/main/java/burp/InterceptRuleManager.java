package burp;

import java.util.ArrayList;
import java.util.List;

// The request and response interception rules and the two intercept switches.
class InterceptRuleManager {
    private final List<RegexRuleBase> requestRules = new ArrayList<>();
    private final List<RegexRuleBase> responseRules = new ArrayList<>();
    private final BaseTableModel requestModel = new RuleModel(requestRules);
    private final BaseTableModel responseModel = new RuleModel(responseRules);
    private volatile boolean interceptRequests;
    private volatile boolean interceptResponses;

    BaseTableModel getTableModel(boolean request) {
        return request ? requestModel : responseModel;
    }

    List<RegexRuleBase> getRules(boolean request) {
        return request ? requestRules : responseRules;
    }

    void setInterceptRequests(boolean on) {
        interceptRequests = on;
    }

    void setInterceptResponses(boolean on) {
        interceptResponses = on;
    }

    // Whether interception is on for this side and its active rules, joined in order by their operators (&&, ||), match the message.
    synchronized boolean matches(boolean request, byte[] message) {
        if (!(request ? interceptRequests : interceptResponses))
            return false;
        ResponseBody parsed = ResponseParser.parse(null, message, false);
        Boolean result = null;
        for (RegexRuleBase rule : getRules(request)) {
            if (rule.active) {
                boolean match = request ? rule.matchesRequest(() -> parsed, null) : rule.matchesResponse(() -> parsed, null);
                result = result == null ? match : rule.operator == 0 ? result && match : result || match;
            }
        }
        return result != null && result;
    }

    RegexRuleBase getRule(boolean request, int row) {
        synchronized (this) {
            return getRules(request).get(row);
        }
    }

    void addRule(RegexRuleBase rule, boolean request) {
        int row;
        synchronized (this) {
            getRules(request).add(rule);
            row = getRules(request).size() - 1;
        }
        getTableModel(request).fireTableRowsInserted(row, row);
    }

    void setRule(RegexRuleBase rule, boolean request, int row) {
        synchronized (this) {
            getRules(request).set(row, rule);
        }
        getTableModel(request).fireTableRowsUpdated(row, row);
    }

    void removeRule(boolean request, int row) {
        synchronized (this) {
            getRules(request).remove(row);
        }
        getTableModel(request).fireTableRowsDeleted(row, row);
    }

    // Swaps the rule at row with the one below it.
    void swapRules(boolean request, int row) {
        synchronized (this) {
            List<RegexRuleBase> rules = getRules(request);
            rules.set(row, rules.set(row + 1, rules.get(row)));
        }
        getTableModel(request).fireTableRowsUpdated(row, row + 1);
    }

    void toggleRule(boolean request, int row) {
        RegexRuleBase rule = getRule(request, row);
        rule.active = !rule.active;
    }

    void resetRequestRules() {
        synchronized (this) {
            requestRules.clear();
        }
        requestModel.fireTableDataChanged();
    }

    void resetResponseRules() {
        synchronized (this) {
            responseRules.clear();
        }
        responseModel.fireTableDataChanged();
    }

    private static class RuleModel extends BaseTableModel {
        private final List<RegexRuleBase> rules;

        RuleModel(List<RegexRuleBase> rules) {
            this.rules = rules;
            columnNames = new String[] {"", "", "", ""};
            columnTypes = new byte[] {1, 0, 0, 0};
            columnWidths = new int[] {40, 60, 100, 300};
        }

        public int getRowCount() {
            return rules.size();
        }

        public Object getValueAt(int row, int column) {
            RegexRuleBase rule = rules.get(row);
            switch (column) {
                case 0: return rule.active;
                case 1: return RuleEditorDialog.OPERATORS[rule.operator];
                case 2: return RuleEditorDialog.MODES[rule.matchMode];
                default: return rule.expression;
            }
        }
    }
}
