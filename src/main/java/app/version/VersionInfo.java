/*
 * Gives a single text line that lists library names with their versions.
 */
package app.version;

public interface VersionInfo {
    public String getVersionInfo();
}
