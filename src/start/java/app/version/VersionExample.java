package app.version;

import com.google.firebase.components.ComponentRuntime;

import java.util.concurrent.Executor;

/**
 * Example host of the version line: firebase-components' own runtime collects the registered
 * library versions and builds VersionInfo from them.
 */
public class VersionExample {
    public static void main(String[] args) {
        Executor direct = new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        };
        ComponentRuntime runtime = ComponentRuntime.builder(direct)
                .addComponent(LibraryVersionComponent.create("app", "1.0"))
                .addComponent(LibraryVersionComponent.create("kotlin", KotlinDetector.detectVersion()))
                .addComponent(VersionInfoImpl.registerComponent())
                .build();
        System.out.println(runtime.get(VersionInfo.class).getVersionInfo());
    }
}
