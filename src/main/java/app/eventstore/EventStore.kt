package app.eventstore

/** Keeps listeners and runs them when an event is published. */
class EventStore {
    private val listeners = mutableListOf<Runnable>()

    fun register(listener: Runnable) {
        listeners += listener
    }

    fun publish() {
        listeners.forEach { it.run() }
    }
}
