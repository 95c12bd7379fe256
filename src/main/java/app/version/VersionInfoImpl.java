/*
 * Builds a version line. The contributed set is joined once in the constructor, and the registry's
 * entries are joined again on each getVersionInfo call. registerComponent declares the set
 * dependency that VersionCreatorFactory reads.
 */
package app.version;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class VersionInfoImpl implements VersionInfo {
    private final String libraryVersions;
    private final LibraryRegistry registry;

    VersionInfoImpl(Set<LibraryVersion> libraries, LibraryRegistry registry) {
        // Joined once, so later changes to the passed set are not reflected in the cached text.
        libraryVersions = joinVersions(libraries);
        this.registry = registry;
    }

    public static Component registerComponent() {
        Component.Builder builder = Component.builder(VersionInfo.class);
        builder.add(Dependency.setOf(LibraryVersion.class));
        builder.factory(VersionCreatorFactory.getInstance());
        return builder.build();
    }

    /**
     * Gives "name/version" entries separated by single spaces, in set iteration order, with no
     * trailing space. For example, {a/1, b/2} gives "a/1 b/2", and an empty set gives "".
     */
    private static String joinVersions(Set<LibraryVersion> versions) {
        StringBuilder result = new StringBuilder();
        for (Iterator<LibraryVersion> iterator = versions.iterator(); iterator.hasNext(); ) {
            LibraryVersion version = iterator.next();
            result.append(version.getLibraryName());
            result.append('/');
            result.append(version.getVersion());
            if (iterator.hasNext()) {
                result.append(' ');
            }
        }
        return result.toString();
    }

    /** {@inheritDoc} */
    @Override
    public String getVersionInfo() {
        // When the registry is empty the cached string is returned unchanged; otherwise its
        // entries follow after one space.
        if (registry.getLibraries().isEmpty()) {
            return libraryVersions;
        } else {
            return libraryVersions + ' ' + joinVersions(registry.getLibraries());
        }
    }
}
