package app.coroutines;

/**
 * Single-method contract; DelayHolder.delay holds the implementation chosen at class load.
 */
public interface Delay {
    void t(long timeMillis, M2.f continuation);
}
