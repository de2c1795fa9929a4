package app.coroutines;

/**
 * Picks the Delay implementation once, at class load. Only a "kotlinx.coroutines.main.delay"
 * property parsing as true selects the main-thread delay; otherwise, or if that is null, DefaultDelay is used.
 */
public abstract class DelayHolder {
    public static final Delay delay;

    static {
        String property = null;
        try {
            property = System.getProperty("kotlinx.coroutines.main.delay");
        } catch (SecurityException e) {
            property = null;
        }
        Delay result;
        // A SecurityException while reading the property is treated as unset. Boolean.parseBoolean
        // ignores case, so "TRUE" also counts.
        if (property != null ? !Boolean.parseBoolean(property) : true) {
            result = DefaultDelay.INSTANCE;
        } else {
            HandlerDelay mainDispatcher = HandlerDelay.MAIN;
            result = mainDispatcher;
            if (result == null) {
                result = DefaultDelay.INSTANCE;
            }
        }
        delay = result;
    }
}
