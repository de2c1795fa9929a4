package app.coroutines;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/**
 * The _decision field allows only one resume. A 0 is switched to 2, a 1 dispatches the result, and
 * any other value throws "Already resumed".
 */
public final class SingleResumeContinuation extends R2.t_2 {
    /**
     * The updater finds the field by its name string, so renaming _decision breaks class loading.
     * The field must stay a volatile int.
     */
    public static final AtomicIntegerFieldUpdater decisionUpdater = AtomicIntegerFieldUpdater.newUpdater(SingleResumeContinuation.class, "_decision");
    private volatile int _decision;

    @Override
    public final void o(Object obj) {
        // Both resume entry points share the same decision logic.
        p(obj);
    }

    @Override
    public final void p(Object obj) {
        // Loops only when another thread changes the decision between the read and the
        // compare-and-set.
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
                w2.d_2 intercepted = o1.a_2.F(this.j);
                R2.a_2.g(M2.u_2.k(obj), intercepted);
                return;
            }
        }
    }

    public SingleResumeContinuation(w2.d_2 continuation, w2.i context) {
        super(continuation, context);
    }
}
