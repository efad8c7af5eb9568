package burp;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

// Edits one interception rule (a header regex) and hands it back to the panel, or null on cancel.
class RuleEditorDialog extends JDialog {
    static final String[] OPERATORS = {"&&", "||"};
    static final String[] MODES = {"=~", "!~"};

    private final InterceptOptionsPanel panel;
    private final RegexRuleBase rule;
    final JCheckBox active = new JCheckBox();
    final JComboBox<String> operator = new JComboBox<>(OPERATORS);
    final JComboBox<String> mode = new JComboBox<>(MODES);
    final JTextField expression = new JTextField(30);
    final JLabel error = new JLabel();
    final JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
    final JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));

    RuleEditorDialog(InterceptOptionsPanel panel, RegexRuleBase rule) {
        super(SwingUtilities.getWindowAncestor(panel), ModalityType.APPLICATION_MODAL);
        this.panel = panel;
        this.rule = rule;
        active.setSelected(rule == null || rule.active);
        if (rule != null) {
            operator.setSelectedIndex(rule.operator);
            mode.setSelectedIndex(rule.matchMode);
            expression.setText(rule.expression);
        }
        JPanel fields = new JPanel(new FlowLayout(FlowLayout.LEFT));
        fields.add(active);
        fields.add(operator);
        fields.add(mode);
        fields.add(expression);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        JPanel content = new JPanel(new GridLayout(3, 1));
        content.add(fields);
        content.add(error);
        content.add(buttons);
        setContentPane(content);
        ok.addActionListener(e -> commit());
        cancel.addActionListener(e -> close(null));
        getRootPane().setDefaultButton(ok);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(panel);
    }

    private void commit() {
        try {
            RegexRuleBase made = new RegexHeaderRule(active.isSelected(), rule == null ? 0 : rule.target, operator.getSelectedIndex(), expression.getText());
            made.matchMode = mode.getSelectedIndex();
            close(made);
        } catch (RuleSyntaxException e) {
            error.setText(e.getMessage());
        }
    }

    private void close(RegexRuleBase result) {
        dispose();
        panel.commitRule(result);
    }
}
