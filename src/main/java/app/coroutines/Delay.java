/*
 * Callback contract for resuming a cancellable continuation after a millisecond delay.
 */
package app.coroutines;

public interface Delay {
    void scheduleResumeAfterDelay(long timeMillis, kotlinx.coroutines.CancellableContinuation<?> continuation);
}
