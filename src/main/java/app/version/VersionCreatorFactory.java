/*
 * Stateless singleton factory that the container calls to build VersionInfo. It joins the set of
 * every contributed LibraryVersion with the shared registry, and the set comes from the dependency
 * that registerComponent declares.
 */
package app.version;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

final class VersionCreatorFactory implements ComponentFactory {
    private static final VersionCreatorFactory INSTANCE = new VersionCreatorFactory();

    private VersionCreatorFactory() {}

    public static ComponentFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Object create(ComponentContainer container) {
        return new VersionInfoImpl(container.setOf(LibraryVersion.class), LibraryRegistry.getInstance());
    }
}
