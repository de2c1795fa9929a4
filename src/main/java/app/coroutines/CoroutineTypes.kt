package app.coroutines

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.channels.SendChannel
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume

/** Something waiting for a value. */
interface Resumable {
    fun resume(value: Any?)
}

/** Work that can be called off. */
interface CancellableTask {
    fun cancel(mayInterruptIfRunning: Boolean): Boolean
}

/** The scope a client's values are named in. */
open class ClientScope

/** Sends results into a channel without suspending. */
class ResultChannel(private val channel: SendChannel<Unit>) {
    fun send(value: Unit) {
        channel.trySend(value)
    }
}

/** Resumes continuations from one background scheduler thread. */
object DefaultDelay : Delay {
    private val scheduler = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "app-delay").apply { isDaemon = true } }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<*>) {
        @Suppress("UNCHECKED_CAST")
        val task = scheduler.schedule({ (continuation as CancellableContinuation<Unit>).resume(Unit) }, timeMillis, TimeUnit.MILLISECONDS)
        continuation.invokeOnCancellation { task.cancel(false) }
    }
}

/** Resumes continuations on a Handler's thread. */
class HandlerDelay(private val handler: Handler) : Delay {
    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<*>) {
        @Suppress("UNCHECKED_CAST")
        val block = Runnable { (continuation as CancellableContinuation<Unit>).resume(Unit) }
        handler.postDelayed(block, timeMillis)
        continuation.invokeOnCancellation { handler.removeCallbacks(block) }
    }

    companion object {
        @JvmField val MAIN = HandlerDelay(Handler(Looper.getMainLooper()))
    }
}
