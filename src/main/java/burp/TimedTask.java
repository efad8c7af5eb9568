/*
 * Holds a runnable, its repeat period and an absolute deadline in milliseconds.
 */
package burp;

class TimedTask {
    long deadline;
    long period;
    Runnable task;

    public TimedTask(long delay, long period, Runnable task) {
        // The deadline is the current time plus the delay; for example, a delay of 250 at time t
        // gives t + 250.
        this.deadline = System.currentTimeMillis() + delay;
        this.period = period;
        this.task = task;
    }
}
