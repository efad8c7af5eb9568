package burp;

import java.util.concurrent.atomic.AtomicReference;

// Runs a payload processor and wakes the caller waiting on this task.
class ProcessorTask implements Runnable {
    private final PayloadProcessorRunner runner;
    private final AtomicReference<byte[]> result;
    private final byte[] currentPayload;
    private final byte[] originalPayload;
    private final byte[] baseValue;

    ProcessorTask(PayloadProcessorRunner runner, AtomicReference<byte[]> result, byte[] currentPayload, byte[] originalPayload, byte[] baseValue) {
        this.runner = runner;
        this.result = result;
        this.currentPayload = currentPayload;
        this.originalPayload = originalPayload;
        this.baseValue = baseValue;
    }

    public void run() {
        try {
            result.set(PayloadProcessorRunner.peekProcessor(runner).processPayload(currentPayload, originalPayload, baseValue));
        } catch (Throwable e) {
            PayloadProcessorRunner.peekContext(runner).logError(e);
        } finally {
            synchronized (this) {
                notifyAll();
            }
        }
    }
}
