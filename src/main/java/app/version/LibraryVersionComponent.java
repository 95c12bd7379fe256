/*
 * Wraps a name and version pair as a component that adds it to the container's set of
 * LibraryVersion values.
 */
package app.version;

import com.google.firebase.components.Component;

public class LibraryVersionComponent {
    public static Component create(String name, String version) {
        return Component.intoSet(LibraryVersion.create(name, version), LibraryVersion.class);
    }
}
