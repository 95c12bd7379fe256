package app.supplier;

/** Supplies a value on request. */
public interface ValueProvider {
    /**
     * Callers get no promise about nullness or reuse of the returned value from this interface
     * alone.
     */
    Object get();
}
