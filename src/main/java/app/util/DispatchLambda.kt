package app.util

import app.coroutines.CancellableTask
import app.coroutines.ClientScope
import app.coroutines.ResultChannel

// Several one-argument function bodies share this class; `kind` selects the body
// and `captured` holds the value that body works on.
class DispatchLambda(
    val kind: Int,
    val captured: Any,
) : kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(param: Any?): Any? {
        // Kinds above 2 format a collection element; an element that is `captured` itself prints
        // as a placeholder instead of calling its own toString, which would recurse.
        return when (kind) {
            0 -> {
                param as ClientScope
                StringUtils.withScope(captured as String, param)
            }
            1 -> {
                (captured as ResultChannel).send(Unit)
                Unit
            }
            2 -> {
                (captured as CancellableTask).cancel(false)
                Unit
            }
            else -> if (param === captured) "(this Collection)" else param.toString()
        }
    }
}
