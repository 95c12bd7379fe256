/*
 * Immutable value that holds a library name and a version, both non-null. Equality, hashing and
 * text are built from these two fields alone, so equal pairs collapse to one entry in a hash set.
 */
package app.version;

import javax.annotation.Nonnull;

final class LibraryVersionValue extends LibraryVersion {
    LibraryVersionValue(String libraryName, String version) {
        // libraryName is checked and stored before version, so when both are null the message
        // names libraryName.
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        } else {
            this.libraryName = libraryName;
            if (version == null) {
                throw new NullPointerException("Null version");
            } else {
                this.version = version;
            }
        }
    }

    @Nonnull
    @Override
    public String getLibraryName() {
        return libraryName;
    }

    @Nonnull
    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Accepts any LibraryVersion and compares it through the getters, so this equals another
        // implementation that holds the same two strings.
        if (obj instanceof LibraryVersion) {
            LibraryVersion that = (LibraryVersion) obj;
            return this.libraryName.equals(that.getLibraryName())
                    && this.version.equals(that.getVersion());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiply and xor over both fields, so equal pairs give equal hashes. The result is ((1 ×
        // 1000003) ^ nameHash) × 1000003 ^ versionHash, and int overflow simply wraps.
        int h = 1;
        h *= 1000003;
        h ^= libraryName.hashCode();
        h *= 1000003;
        h ^= version.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "LibraryVersion{"
                + "libraryName=" + libraryName
                + ", version=" + version
                + "}";
    }

    private final String libraryName;
    private final String version;

}
