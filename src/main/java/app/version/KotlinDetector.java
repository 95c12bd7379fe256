package app.version;

import kotlin.KotlinVersion;

/** A helper class to detect Kotlin. */
public final class KotlinDetector {

    /** Returns the Kotlin version, or {@code null} if the Kotlin runtime is not available. */
    public static String detectVersion() {
        // Touching KotlinVersion fails with NoClassDefFoundError when the Kotlin runtime is
        // absent.
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
