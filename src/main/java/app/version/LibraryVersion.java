/*
 * A pair of library name and version. create returns the one shown implementation, which rejects
 * nulls.
 */
package app.version;

import javax.annotation.Nonnull;

abstract class LibraryVersion {
    static LibraryVersion create(String libraryName, String version) {
        return new LibraryVersionValue(libraryName, version);
    }

    @Nonnull
    public abstract String getLibraryName();

    @Nonnull
    public abstract String getVersion();
}
