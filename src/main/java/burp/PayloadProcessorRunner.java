/*
 * Holds an extension's Intruder payload processor together with its context and a display name.
 * Each processing call runs on a new thread through ProcessorTask while the caller waits for the
 * result.
 */
package burp;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Wraps an Intruder payload processor registered by an extension
 * and runs it on a separate thread.
 */
public class PayloadProcessorRunner {

    public final String name;
    private final PayloadContext context;
    private final IIntruderPayloadProcessor processor;

    public PayloadProcessorRunner(PayloadContext context, IIntruderPayloadProcessor processor) {
        String processorName = processor.getProcessorName();
        // If the processor returns a null name, the context's defaultName is used instead.
        this.name = processorName == null ? context.defaultName : processorName;
        this.context = context;
        this.processor = processor;
    }

    public IIntruderPayloadProcessor getProcessor() {
        return this.processor;
    }

    /*
     * Wrap around calls to raw payload processors defined through the extender
     */
    public byte[] processPayload(byte[] currentPayload, byte[] originalPayload, byte[] baseValue) {
        AtomicReference<byte[]> ret = new AtomicReference<>();
        ProcessorTask task = new ProcessorTask(this, ret, currentPayload, originalPayload, baseValue);
        // The thread is started while this thread holds the task's lock, so a notify from the task
        // under that lock can only happen after wait() has released it.
        synchronized (task) {
            new Thread(task).start();
            try {
                task.wait();
            } catch (InterruptedException e) {
            }
        }
        // Returns whatever the task stored in the reference; if the wait is interrupted, this can
        // still be null.
        return ret.get();
    }

    static IIntruderPayloadProcessor peekProcessor(PayloadProcessorRunner runner) {
        return runner.processor;
    }

    static PayloadContext peekContext(PayloadProcessorRunner runner) {
        return runner.context;
    }

}
