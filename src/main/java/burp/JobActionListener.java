package burp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JobActionListener implements ActionListener {

    final JobPanel panel;

    JobActionListener(JobPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        JobPanel.handleAction(panel, event);
    }
}
