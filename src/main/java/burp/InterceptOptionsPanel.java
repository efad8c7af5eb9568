/*
 * Builds a Swing options panel that lists interception rules for either requests or responses,
 * chosen by the constructor flag, with buttons to add, edit, remove and reorder rules and
 * checkboxes for interception, automatic updates and a session option. Listener objects created in
 * initComponents receive the panel, and the static dispatch methods route events to its private
 * handlers. Those handlers change the shared InterceptRuleManager and the ProxySettings reached
 * through the context. The editIndex field links onEdit to commitRule: onEdit records the row
 * being edited, and commitRule either replaces that row or appends when none is recorded.
 * saveConfig, loadConfig and applyOptions keep the interception checkbox in step with stored
 * settings.
 */
package burp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import javax.swing.SwingConstants;

public class InterceptOptionsPanel extends BaseOptionsPanel implements ExtensionCallbacks {

    /**
     * Interned text built once at class load by decryptString. Indices into this array supply
     * labels and tooltips, and also the config keys (14 and 16) and values (13 and 15) used by the
     * save, load and apply methods.
     */
    private static final String[] strings = {
            decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars(""))
    };

    /**
     * Defaults list passed to ProxySettings.applyDefaults by applyOptions when the panel is in
     * request mode.
     */
    private static final String[] enabledRules = {
            decryptString(xorChars("")),
            decryptString(xorChars(""))
    };

    /**
     * Defaults list passed to applyDefaults by applyOptions when the panel is not in request mode.
     */
    private static final String[] disabledRules = {
            decryptString(xorChars(""))
    };

    private ProxyOptionsContext context;
    private InterceptRuleManager ruleModel;
    private BaseTableModel rowModel;
    /**
     * True when the panel manages request rules. It selects which rule list, settings, config key
     * and label text the handlers use.
     */
    private boolean requestMode;

    private HeadingLabel titleLabel;
    private TextLabel infoLabel;
    private DebugFlags warningLabel;
    public BaseTableCell interceptCheckBox;
    public BaseTableCell autoCheckBox;
    private HelpButton helpLink;
    private SplitPanel splitPane;
    private RuleTable ruleTable;
    private ActionButton addButton;
    private ActionButton deleteButton;
    private ActionButton editButton;
    private ActionButton moveUpButton;
    private ActionButton moveDownButton;
    private ScrollPanel scrollPane;
    private BaseTableCell sessionCheckBox;

    /**
     * Row of the rule opened for editing, or -1 when none. onRemove, onMoveUp and onMoveDown shift
     * it so it keeps pointing at the same rule as rows move, and commitRule resets it to -1.
     */
    private int editIndex = -1;

    public InterceptOptionsPanel(ProxyOptionsContext context, InterceptRuleManager ruleModel, boolean requestMode)
    {
        this.context = context;
        this.ruleModel = ruleModel;
        this.requestMode = requestMode;

        // Must run first. It creates every component field, and the label and table setup below
        // would otherwise find those fields null.
        initComponents();

        // Each label is joined from fixed prefix and suffix parts around a middle part chosen by
        // requestMode.
        infoLabel.setText(strings[22] + (requestMode ? strings[31] : strings[28]) + strings[19]);
        interceptCheckBox.setText(strings[27] + (requestMode ? strings[31] : strings[28]) + strings[29]);
        autoCheckBox.setText(strings[18] + (requestMode ? strings[26] : strings[21]) + strings[17]);
        helpLink.configure(NameKey.proxy_options_interception, this, strings[24] + (requestMode ? strings[30] : strings[20]));

        // The table wraps the manager's model for this mode and is placed in the scroll pane that
        // initComponents created.
        rowModel = ruleModel.getTableModel(requestMode);
        ruleTable = new RuleTable(rowModel);
        ruleTable.addToggleListener(new CellToggleListener(this));
        scrollPane.setViewportView(ruleTable);

        // The warning starts hidden; setWarningHidden later shows or hides it.
        warningLabel.setAlert(true);
        warningLabel.setVisible(false);

        // In request mode with GlobalFlags.mode 0, the constructor returns here, keeping the
        // request title and the session checkbox. Every other case sets the other title and
        // removes the session checkbox from the panel.
        if (requestMode)
        {
            titleLabel.setText(strings[23]);
            if (GlobalFlags.mode == 0)
            {
                return;
            }
        }
        titleLabel.setText(strings[25]);
        this.remove(sessionCheckBox);
    }

    /**
     * Creates the components and places them on a GridBagLayout: the help link in column 0,
     * buttons and checkboxes in column 2, and the rule table's split pane spanning columns 4 to 6.
     * Rows use even indices, so the five buttons sit in rows 6 to 14. The split pane starts at row
     * 6 with height 9, so it covers rows 6 to 14 beside them.
     */
    private void initComponents() {
        addButton = new ActionButton();
        editButton = new ActionButton();
        deleteButton = new ActionButton();
        moveUpButton = new ActionButton();
        moveDownButton = new ActionButton();
        interceptCheckBox = new BaseTableCell();
        autoCheckBox = new BaseTableCell();
        warningLabel = new burp.DebugFlags();
        infoLabel = new TextLabel();
        titleLabel = new HeadingLabel();
        helpLink = new HelpButton();
        splitPane = new SplitPanel();
        scrollPane = new ScrollPanel();
        sessionCheckBox = new BaseTableCell();

        GridBagLayout layout = new GridBagLayout();
        layout.columnWidths = new int[]{};
        layout.rowHeights = new int[]{};
        setLayout(layout);

        addButton.setText(strings[1]);
        addButton.setToolTipText(strings[2]);
        // Each listener is handed this panel so its event can reach the matching private handler.
        addButton.addActionListener(new AddRuleListener(this));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(addButton, gridBagConstraints);

        editButton.setText(strings[5]);
        editButton.setToolTipText(strings[12]);
        editButton.addActionListener(new OptionsActionAdapter(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(editButton, gridBagConstraints);

        deleteButton.setText(strings[9]);
        deleteButton.setToolTipText(strings[10]);
        deleteButton.addActionListener(new RemoveRuleListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(deleteButton, gridBagConstraints);

        moveUpButton.setText(strings[4]);
        moveUpButton.setToolTipText(strings[3]);
        moveUpButton.addActionListener(new MoveUpListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(moveUpButton, gridBagConstraints);

        moveDownButton.setText(strings[11]);
        moveDownButton.setToolTipText(strings[8]);
        moveDownButton.addActionListener(new MoveDownListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(moveDownButton, gridBagConstraints);

        // The intercept checkbox shares row 4 with the warning label, which is placed in column 6.
        interceptCheckBox.addActionListener(new InterceptToggleListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.ABOVE_BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(interceptCheckBox, gridBagConstraints);

        autoCheckBox.setHorizontalAlignment(SwingConstants.RIGHT);
        autoCheckBox.addActionListener(new AutoUpdateListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(autoCheckBox, gridBagConstraints);

        warningLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        warningLabel.setText(strings[7]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.ABOVE_BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(warningLabel, gridBagConstraints);

        infoLabel.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.ABOVE_BASELINE_LEADING;
        // A weightx of 1.0 lets the info label's cell take up extra horizontal space when the
        // panel widens.
        gridBagConstraints.weightx = 1.0;
        add(infoLabel, gridBagConstraints);

        titleLabel.setText(strings[0]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(titleLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // A gridheight of 9 lets the help link span rows 0 to 8 in column 0.
        gridBagConstraints.gridheight = 9;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        add(helpLink, gridBagConstraints);

        splitPane.setLeftComponent(scrollPane);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.gridheight = 9;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(splitPane, gridBagConstraints);

        sessionCheckBox.setText(strings[6]);
        sessionCheckBox.addActionListener(new SessionToggleListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 16;
        // REMAINDER stretches the session checkbox to the last column. The constructor removes it
        // again outside the kept request case.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(sessionCheckBox, gridBagConstraints);
    }

    /**
     * Pushes the checkbox state into the rule manager. The event is never read, so loadConfig and
     * applyOptions call this with null. In request mode with GlobalFlags.mode 0, only request
     * interception is set; in all other cases response interception is set as well.
     */
    private void onInterceptToggle(ActionEvent e)
    {
        if (requestMode)
        {
            ruleModel.setInterceptRequests(interceptCheckBox.isSelected());
            if (GlobalFlags.mode == 0)
                return;
        }
        ruleModel.setInterceptResponses(interceptCheckBox.isSelected());
    }

    /**
     * Copies the auto checkbox into the request or response auto flag of the current
     * ProxySettings. It follows the same GlobalFlags.mode split as onInterceptToggle.
     */
    private void onAutoUpdate(ActionEvent e)
    {
        ProxySettings options = context.getProxySettings();

        if (requestMode)
        {
            options.setRequestAuto(autoCheckBox.isSelected());
            if (GlobalFlags.mode == 0)
                return;
        }
        options.setResponseAuto(autoCheckBox.isSelected());
    }

    /**
     * Only request mode writes the session option. In response mode the checkbox was removed by
     * the constructor, and this handler does nothing.
     */
    private void onSessionToggle(ActionEvent e)
    {
        if (requestMode)
        {
            ProxySettings options = context.getProxySettings();
            options.setSessionOption(sessionCheckBox.isSelected());
        }
    }

    private void onRemove(ActionEvent e)
    {
        // -1 means no row is selected, so there is nothing to remove.
        int row = ruleTable.getSelectedRow();
        if (row == -1)
            return;
        // Keeps editIndex on the same rule once the row is gone. Removing the edited row clears
        // it, and removing a row above shifts it: for example, editIndex 3 with row 1 removed
        // gives 2.
        if (row == editIndex)
            editIndex = -1;
        else if (row < editIndex)
            editIndex--;

        ruleModel.removeRule(requestMode, row);
        // Keeps a selection near the removed row. With 5 rows, removing row 4 leaves 4 rows, so
        // row 3 is selected; removing the only row gives -1, and nothing is selected.
        if (row >= ruleTable.getRowCount())
            row--;

        if (row >= 0 && row < ruleTable.getRowCount())
            ruleTable.getSelectionModel().setSelectionInterval(row, row);
    }

    private void onEdit(ActionEvent e)
    {
        // Records the selected row before opening the dialog with that rule, so that commitRule
        // later replaces the same row.
        int row = ruleTable.getSelectedRow();
        if (row == -1)
            return;

        editIndex = row;
        RegexRuleBase rule = ruleModel.getRule(requestMode, editIndex);
        new RuleEditorDialog(this, rule).setVisible(true);
    }

    /**
     * Opens the dialog with no rule. commitRule appends only while editIndex is -1.
     */
    private void onAdd(ActionEvent e)
    {
        new RuleEditorDialog(this, null).setVisible(true);
    }

    private void onMoveDown(ActionEvent e)
    {
        int row = ruleTable.getSelectedRow();
        // Skips the move when nothing is selected or when the last row is selected, since that row
        // has nothing below it to swap with.
        if (row == -1 || row == ruleTable.getRowCount() - 1)
            return;

        if (row == editIndex)
        {
            editIndex++;
            if (GlobalFlags.mode != 0)
                editIndex--;
        }
        else if (row == editIndex - 1)
        {
            // The selected row sits directly above the edited one, so the swap moves the edited
            // rule up. For example, editIndex 4 with row 3 moved down gives 3.
            editIndex--;
        }

        // swapRules is given the upper of the two indices: here that is row, while onMoveUp passes
        // row - 1.
        ruleModel.swapRules(requestMode, row);
        // The selection follows the moved rule to its new row.
        ruleTable.getSelectionModel().setSelectionInterval(row + 1, row + 1);
    }

    private void onMoveUp(ActionEvent e)
    {
        int row = ruleTable.getSelectedRow();
        // A value below 1 covers both no selection (-1) and the first row, which cannot move up.
        if (row < 1)
            return;

        if (row == editIndex)
        {
            editIndex--;
            if (GlobalFlags.mode != 0)
                editIndex++;
        }
        else if (row == editIndex + 1)
        {
            // The selected row sits directly below the edited one, so the swap moves the edited
            // rule down. For example, editIndex 2 with row 3 moved up gives 3.
            editIndex++;
        }

        ruleModel.swapRules(requestMode, row - 1);
        ruleTable.getSelectionModel().setSelectionInterval(row - 1, row - 1);
    }

    void commitRule(RegexRuleBase rule)
    {
        if (rule != null)
        {
            // -1 means no row is being edited, so the rule is appended; otherwise it replaces the
            // rule at editIndex.
            if(editIndex == -1)
            {
                ruleModel.addRule(rule, requestMode);
                if (GlobalFlags.mode != 0)
                    ruleModel.setRule(rule, requestMode, editIndex);
            }
            else
                ruleModel.setRule(rule, requestMode, editIndex);
        }
        // The reset runs even for a null rule, which leaves the model unchanged, so the next
        // dialog starts with no row recorded.
        editIndex = -1;
    }

    public void setWarningHidden(boolean hidden)
    {
        warningLabel.setVisible(!hidden);
    }

    boolean isRequestMode()
    {
        return requestMode;
    }

    /**
     * Copies this mode's auto flag from ProxySettings into its checkbox. The session checkbox can
     * be selected only in request mode.
     */
    public void refresh()
    {
        ProxySettings options = context.getProxySettings();

        autoCheckBox.setSelected(requestMode ? options.isRequestAuto() : options.isResponseAuto());
        sessionCheckBox.setSelected(requestMode && options.isSessionOption());
    }

    /**
     * Stores interception under a key chosen by mode, as one of two fixed values; loadConfig reads
     * the same key back.
     */
    public void saveConfig(ConfigWriter writer)
    {
        writer.writeString((byte) 1, requestMode ? strings[14] : strings[16], interceptCheckBox.isSelected() ? strings[13] : strings[15]);
    }

    public void loadConfig(ConfigWriter writer)
    {
        // Reads the stored value, and falls back to the context setting when the writer has none.
        String key = requestMode ? strings[14] : strings[16];
        String value = writer.readString((byte) 1, key);
        if (value == null)
            value = context.getSetting(key);

        // Only strings[13] selects the checkbox, so any other value, or a missing one, clears it.
        // The call that follows pushes the result to the rule manager.
        interceptCheckBox.setSelected(strings[13].equals(value));
        onInterceptToggle(null);
    }

    /**
     * Restores defaults in this order: the checkbox from the context setting, ProxySettings
     * defaults from this mode's list, a refresh of the other checkboxes, and a reset of the
     * manager's rules.
     */
    public void applyOptions()
    {
        String key = requestMode ? strings[14] : strings[16];
        interceptCheckBox.setSelected(strings[13].equals(context.getSetting(key)));

        String[] rules = requestMode ? enabledRules : disabledRules;
        context.getProxySettings().applyDefaults(rules);

        refresh();

        if (requestMode)
        {
            ruleModel.resetRequestRules();
            if (GlobalFlags.mode != 0)
                ruleModel.resetResponseRules();
        }
        else
        {
            ruleModel.resetResponseRules();
        }

        // Runs last, so the manager receives the checkbox state set at the start.
        onInterceptToggle(null);
    }

    /**
     * Flips a one-character input with 0x70 and returns input of any other length unchanged. The
     * array comes from toCharArray, so decryptString can change it in place.
     */
    private static char[] xorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x70;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key that repeats every five positions, then returns the
     * interned string.
     */
    private static String decryptString(char[] data) {
        char[] input = data;
        int i = 0;
        while (i < input.length) {
            int key;
            // For example, position 7 gives 7 % 5 = 2 and key 0x6B. For a one-character input,
            // 0x70 from xorChars followed by 0x1B here gives a net XOR of 0x6B.
            switch (i % 5) {
                case 0: key = 0x1B; break;
                case 1: key = 0x54; break;
                case 2: key = 0x6B; break;
                case 3: key = 0x38; break;
                default: key = 0x70; break;
            }
            input[i] ^= key;
            i++;
        }
        return new String(input).intern();
    }

    /**
     * Static bridges that let other classes in the package invoke the private handlers on the
     * panel they hold.
     */
    static void dispatchAdd(InterceptOptionsPanel panel, ActionEvent e) {
        panel.onAdd(e);
    }

    static void dispatchEdit(InterceptOptionsPanel panel, ActionEvent e) {
        panel.onEdit(e);
    }

    static void dispatchRemove(InterceptOptionsPanel panel, ActionEvent e) {
        panel.onRemove(e);
    }

    static void dispatchMoveUp(InterceptOptionsPanel panel, ActionEvent e) {
        panel.onMoveUp(e);
    }

    static void dispatchMoveDown(InterceptOptionsPanel panel, ActionEvent e) {
        panel.onMoveDown(e);
    }

    static void dispatchInterceptToggle(InterceptOptionsPanel panel, ActionEvent e) {
        panel.onInterceptToggle(e);
    }

    static void dispatchAutoUpdate(InterceptOptionsPanel panel, ActionEvent e) {
        panel.onAutoUpdate(e);
    }

    static void dispatchSessionToggle(InterceptOptionsPanel panel, ActionEvent e) {
        panel.onSessionToggle(e);
    }

    /**
     * Static accessors that expose the mode flag and the two models to other classes in the
     * package.
     */
    static boolean isRequestStatic(InterceptOptionsPanel panel) {
        return panel.requestMode;
    }

    static InterceptRuleManager getRuleModel(InterceptOptionsPanel panel) {
        return panel.ruleModel;
    }

    static BaseTableModel getRowModel(InterceptOptionsPanel panel) {
        return panel.rowModel;
    }
}
