package app.health

/** A listener registered with an event store; running it runs its target when that is a Runnable. */
class CallbackTask(val kind: Int, val target: Any) : Runnable {
    override fun run() {
        (target as? Runnable)?.run()
    }
}
