package app.version;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import java.util.Arrays;
import java.util.concurrent.Executor;

import org.junit.Test;

public class VersionInfoTest {
    private static String versionLine(Component... versions) {
        Executor direct = new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        };
        ComponentRuntime.Builder builder = ComponentRuntime.builder(direct)
                .addComponent(VersionInfoImpl.registerComponent());
        for (Component version : versions) {
            builder.addComponent(version);
        }
        return builder.build().get(VersionInfo.class).getVersionInfo();
    }

    @Test
    public void registeredVersionsMakeOneLine() {
        String line = versionLine(LibraryVersionComponent.create("a", "1"),
                LibraryVersionComponent.create("b", "2.0"),
                LibraryVersionComponent.create("a", "1"));
        assertEquals(line.trim(), line);
        // The same name and version registered twice is one entry.
        String[] entries = line.split(" ");
        Arrays.sort(entries);
        assertEquals(Arrays.asList("a/1", "b/2.0"), Arrays.asList(entries));
        assertEquals("", versionLine());
    }
}
