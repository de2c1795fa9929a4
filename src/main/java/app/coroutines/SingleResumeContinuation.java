/*
 * Scoped coroutine that sends both completion callbacks through afterResume, where an atomic
 * _decision flag decides between finishing quietly and resuming the caller continuation.
 */
package app.coroutines;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class SingleResumeContinuation extends kotlinx.coroutines.internal.ScopeCoroutine {
    public static final AtomicIntegerFieldUpdater decisionUpdater = AtomicIntegerFieldUpdater.newUpdater(SingleResumeContinuation.class, "_decision");
    private volatile int _decision;

    @Override
    public final void afterCompletion(Object obj) {
        afterResume(obj);
    }

    @Override
    public final void afterResume(Object obj) {
        // A flag of 0 is swapped to 2 and nothing is dispatched, and a failed swap re-reads the
        // flag. A flag of 1 resumes the intercepted uCont with obj. Any other value, such as 2
        // left by an earlier call, throws.
        while (true) {
            AtomicIntegerFieldUpdater atomicIntegerFieldUpdater = decisionUpdater;
            int i = atomicIntegerFieldUpdater.get(this);
            if (i == 0) {
                if (atomicIntegerFieldUpdater.compareAndSet(this, 0, 2)) {
                    break;
                }
            } else {
                if (i != 1) {
                    throw new IllegalStateException("Already resumed");
                }
                kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted(this.uCont).resumeWith(obj);
                return;
            }
        }
    }

    public SingleResumeContinuation(kotlin.coroutines.Continuation continuation, kotlin.coroutines.CoroutineContext context) {
        super(context, continuation);
    }
}
