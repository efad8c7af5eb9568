package burp;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;

// The scheduled tasks: a list of TimeAgo records, each run at its time by a TimedTask.
class JobPanel extends JPanel {
    private static final String KEY = JobPanel.class.getSimpleName();
    final DefaultListModel<TimeAgo> jobs = new DefaultListModel<>();
    final List<TimedTask> timers = new ArrayList<>();
    private final JList<TimeAgo> list = new JList<>(jobs);
    private final JSpinner time = new JSpinner(new SpinnerDateModel());
    private final JSpinner count = new JSpinner(new SpinnerNumberModel(0, 0, 9999, 1));
    private final JComboBox<Integer> unit = new JComboBox<>(new Integer[]{0, 1, 2});
    private final JComboBox<Integer> type = new JComboBox<>(new Integer[]{0, 1, 2, 3, 4, 5, 6});
    private final JTextField text = new JTextField();
    private final JCheckBox extra = new JCheckBox();
    private final JButton addButton = new JButton();
    private final JButton removeButton = new JButton();
    private final Timer scheduler = new Timer(1000, new JobActionListener(this));

    JobPanel() {
        super(new BorderLayout());
        list.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList<?> jList, Object value, int index, boolean selected, boolean focus) {
                TimeAgo job = (TimeAgo) value;
                String line = job.formatTimestamp() + " " + job.formatSpan() + " " + job.describeType();
                return super.getListCellRendererComponent(jList, line, index, selected, focus);
            }
        });
        JPanel form = new JPanel(new GridLayout(1, 0, 4, 0));
        for (Component c : new Component[]{time, count, unit, type, text, extra, addButton, removeButton}) {
            form.add(c);
        }
        addButton.addActionListener(new JobActionListener(this));
        removeButton.addActionListener(new JobActionListener(this));
        add(form, BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
        scheduler.start();
    }

    static void handleAction(JobPanel panel, ActionEvent event) {
        Object source = event.getSource();
        if (source == panel.addButton) {
            panel.add(new TimeAgo(((Date) panel.time.getValue()).getTime(), (byte) panel.unit.getSelectedIndex(),
                    (Integer) panel.count.getValue(), (byte) panel.type.getSelectedIndex(), panel.text.getText(),
                    panel.extra.isSelected(), (byte) 0));
        } else if (source == panel.removeButton) {
            for (TimeAgo job : panel.list.getSelectedValuesList()) {
                panel.remove(job);
            }
        } else {
            panel.tick(System.currentTimeMillis());
        }
    }

    void add(TimeAgo job) {
        jobs.addElement(job);
        timers.add(new TimedTask(job.timestamp - System.currentTimeMillis(), job.spanMillis, () -> ran(job)));
    }

    void remove(TimeAgo job) {
        int index = jobs.indexOf(job);
        jobs.removeElementAt(index);
        timers.remove(index);
    }

    // Runs each task whose time has come; a repeating one moves on to its next time, a single one is done.
    void tick(long now) {
        for (TimedTask timer : new ArrayList<>(timers)) {
            if (now >= timer.deadline) {
                timer.task.run();
                if (timer.period > 0) {
                    timer.deadline += ((now - timer.deadline) / timer.period + 1) * timer.period;
                }
            }
        }
    }

    // What each task type does is not shown by the code; the record keeps its next time.
    private void ran(TimeAgo job) {
        int index = jobs.indexOf(job);
        if (job.spanMillis <= 0) {
            remove(job);
        } else {
            job.timestamp = timers.get(index).deadline + job.spanMillis;
            jobs.set(index, job);
        }
    }

    void save(ConfigWriter config) {
        int i = 0;
        for (; i < jobs.size(); i++) {
            config.set(KEY + i, jobs.get(i).serialize());
        }
        while (config.remove(KEY + i)) {
            i++;
        }
    }

    void load(ConfigWriter config) {
        while (!jobs.isEmpty()) {
            remove(jobs.get(0));
        }
        String value;
        for (int i = 0; (value = config.get(KEY + i)) != null; i++) {
            TimeAgo job = TimeAgo.parse(value);
            if (job != null) {
                add(job);
            }
        }
    }
}
