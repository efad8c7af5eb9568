package burp;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

// The spider's run control: the running toggle and the request counters.
class SpiderRunSection extends Section
{
    private final SpiderController controller;
    private final JToggleButton running = new JToggleButton();
    private final JLabel limit = new JLabel("0");
    private final JLabel filter = new JLabel("0");
    private final JLabel range = new JLabel("0");

    SpiderRunSection(SpiderController controller)
    {
        this.controller = controller;
        running.addActionListener(e -> {
            if (running.isSelected())
                controller.setEnabled(true);
            else
                controller.stop();
        });
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(running);
        panel.add(limit);
        panel.add(filter);
        panel.add(range);
        add(panel);
    }

    public void setEnabled(boolean enabled)
    {
        running.setSelected(enabled);
    }

    public boolean isEnabled()
    {
        return running.isSelected();
    }

    void setLimit(int value)
    {
        limit.setText(Integer.toString(value));
    }

    void setFilterValue(int value)
    {
        filter.setText(Integer.toString(value));
    }

    void setRangeValue(int value)
    {
        range.setText(Integer.toString(value));
    }
}
