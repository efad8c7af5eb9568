package burp;

import java.awt.Component;

class MemoryGuard {
    // Stops long work early when the heap is nearly full.
    static void check() {
        Runtime runtime = Runtime.getRuntime();
        if (runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory() < 8L * 1024 * 1024) {
            throw new OutOfMemoryError();
        }
    }

    static void handleOutOfMemory(Component window) {
        ErrorLogger.log(ErrorLogger.outOfMemory.toMessage(), true);
    }
}
