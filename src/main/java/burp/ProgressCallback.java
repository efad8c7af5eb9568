package burp;

// Told how far a long save or load has got; false asks it to stop.
interface ProgressCallback {
    boolean update(float progress, Object detail);
}
