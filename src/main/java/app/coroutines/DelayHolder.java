package app.coroutines;

/**
 * Picks the Delay implementation once, at class load. Only a "kotlinx.coroutines.main.delay"
 * property parsing as true selects R2.o_2.a; otherwise, or if that is null, M2.v_2.o is used.
 */
public abstract class DelayHolder {
    public static final Delay delay;

    static {
        int ignored = R2.x_2.a;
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
            result = M2.v_2.o;
        } else {
            T2.d_2 dispatcher = M2.B_2.a;
            N2.d_2 mainDispatcher = R2.o_2.a;
            result = mainDispatcher;
            N2.d_2 nestedDispatcher = mainDispatcher.k;
            if (result == null) {
                result = M2.v_2.o;
            }
        }
        delay = result;
    }
}
