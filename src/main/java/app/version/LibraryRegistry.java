/*
 * Keeps one lazily created registry for the whole process and hands out a read-only view of its
 * set of library versions, which VersionInfoImpl appends to its version text.
 */
package app.version;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LibraryRegistry {
    private static volatile LibraryRegistry instance = null;

    private final Set<LibraryVersion> libraries = new HashSet<>();

    LibraryRegistry() {}

    /**
     * Uses double-checked locking. The volatile field lets the first read, taken without the lock,
     * see a fully built instance. The second read under the lock stops two threads from each
     * creating one.
     */
    public static LibraryRegistry getInstance() {
        LibraryRegistry r = instance;
        if (r == null) {
            synchronized (LibraryRegistry.class) {
                r = instance;
                if (r == null) {
                    r = new LibraryRegistry();
                    instance = r;
                }
            }
        }
        return r;
    }

    Set<LibraryVersion> getLibraries() {
        synchronized (libraries) {
            // Returns a live read-only view rather than a copy, so later changes to the set show
            // through it.
            return Collections.unmodifiableSet(libraries);
        }
    }
}
