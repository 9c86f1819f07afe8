package app.device;

/**
 * Global feature switch, enabled by default.
 */
public class BuildFlags {
    /**
     * Mutable and unsynchronized; any code can change it at runtime.
     */
    public static boolean enabled = true;
}
