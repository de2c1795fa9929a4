/*
 * Starts a coroutine in a scope for Java callers, picking the context and start mode from plain
 * arguments and a bitmask.
 */
package coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** launch() for Java callers: start is a CoroutineStart ordinal, mask is launch's default-argument mask. */
object ContinuationHelper {
    /**
     * Mask bit 1 or a null context gives EmptyCoroutineContext, and bit 2 gives DEFAULT. Otherwise
     * entries[start] is used, so start must be a valid ordinal.
     */
    @JvmStatic
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: Int,
        block: suspend CoroutineScope.() -> Unit,
        mask: Int,
    ): Job = scope.launch(
        if (mask and 1 != 0 || context == null) EmptyCoroutineContext else context,
        if (mask and 2 != 0) CoroutineStart.DEFAULT else CoroutineStart.entries[start],
        block
    )
}
