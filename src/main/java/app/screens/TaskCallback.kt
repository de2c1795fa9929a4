package app.screens

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.view.View
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shared callback whose behaviour is selected by [continuationType].
 */
class TaskCallback(val target: Any?, val continuationType: Int, val argument: Any?) : r0.j, Z0.b_2, Y0.f, androidx.concurrent.futures.l_2 {

    /**
     * Fixes continuationType to 7, which a() handles in its else branch, as it does every type
     * except 6.
     */
    constructor(executor: ExecutorService, block: E2.a_2) : this(executor, 7, block)

    /**
     * In both branches the same AtomicBoolean goes to the cancellation listener and to the task
     * run on target. Type 6 returns "setForegroundAsync"; every other type returns Unit.
     */
    override fun a(completer: androidx.concurrent.futures.k_2): Any? {
        when (continuationType) {
            6 -> {
                val atomicBoolean = AtomicBoolean(false)
                val cancellationListener = w0.o_2(atomicBoolean, 0)
                val directExecutor = w0.l_2.INSTANCE
                val cancellationFuture = completer.c
                // When completer.c is null, no cancellation listener is registered, but the task
                // still runs.
                if (cancellationFuture != null) {
                    cancellationFuture.addListener(cancellationListener, directExecutor)
                }
                ((target) as Executor).execute(V.l_2(atomicBoolean, completer, ((argument) as G0.p_2), 5))
                return "setForegroundAsync"
            }
            else -> {
                val atomicBoolean = AtomicBoolean(false)
                val cancellationListener = w0.o_2(atomicBoolean, 1)
                val directExecutor = w0.l_2.INSTANCE
                val cancellationFuture = completer.c
                if (cancellationFuture != null) {
                    cancellationFuture.addListener(cancellationListener, directExecutor)
                }
                ((target) as ExecutorService).execute(V.l_2(atomicBoolean, completer, ((argument) as E2.a_2)))
                return Unit
            }
        }
    }

    /**
     * Reads events for eventContext's own priority first. Remaining slots up to config.b are then
     * filled from the other O0.d_2 priorities, in values() order.
     */
    override fun b(o: Any?): Any? {
        val database = o as SQLiteDatabase
        val eventStore = (target) as Y0.h_2
        val config = eventStore.j
        val limit: Int = config.b
        val eventContext = argument as R0.k_2
        val events = eventStore.j(database, eventContext, limit)
        for (priority in O0.d_2.values()) {
            if (priority == eventContext.c) {
                continue
            }
            // Example: limit 100 and 70 events so far give the next priority a query for 30. The
            // loop stops once the total reaches the limit.
            val remaining = limit - events.size
            if (remaining <= 0) {
                break
            }
            val builder = R0.k_2.a()
            builder.u(eventContext.a)
            if (priority == null) {
                throw NullPointerException("Null priority")
            }
            builder.j = priority
            builder.i_2 = eventContext.b
            events.addAll(eventStore.j(database, builder.f(), remaining))
        }
        val metadataByEventId = HashMap<Long, MutableSet<Y0.g_2>>()
        // Builds a clause such as "event_id IN (4,9,12)" from the ids of all collected events.
        val selection = StringBuilder("event_id IN (")
        for (i in 0 until events.size) {
            selection.append((events[i] as Y0.b_2).a)
            if (i < events.size - 1) {
                selection.append(',')
            }
        }
        selection.append(')')
        val cursor: Cursor = database.query("event_metadata", arrayOf("event_id", "name", "value"), selection.toString(), null, null, null, null)
        try {
            while (cursor.moveToNext()) {
                val eventId: Long = cursor.getLong(0)
                var set = metadataByEventId[eventId]
                if (set == null) {
                    set = HashSet()
                    metadataByEventId.put(eventId, set)
                }
                set.add(Y0.g_2(cursor.getString(1), cursor.getString(2)))
            }
        } finally {
            // The finally block closes the cursor even if reading a row throws.
            cursor.close()
        }
        // Events with metadata are replaced in place by a rebuilt copy carrying every name/value
        // pair. Other events and the list order stay unchanged.
        val eventIterator = events.listIterator()
        while (eventIterator.hasNext()) {
            val event = eventIterator.next() as Y0.b_2
            if (!metadataByEventId.containsKey(event.a)) {
                continue
            }
            val eventBuilder = event.c.c()
            val eventId = event.a
            for (entry in metadataByEventId[eventId]!!) {
                eventBuilder.a(entry.a, entry.b)
            }
            eventIterator.set(Y0.b_2(eventId, event.b, eventBuilder.c()))
        }
        return events
    }

    /**
     * Type 3 deletes the given event ids. Every other type records one count per log source under
     * INVALID_PAYLOD.
     */
    override fun d(): Any? {
        when (continuationType) {
            3 -> {
                val eventStore = ((target) as X0.k_2).c as Y0.h_2
                val eventIds = (argument) as Iterable<*>
                // An empty id collection skips the statement entirely.
                if (eventIds.iterator().hasNext()) {
                    val sql = "DELETE FROM events WHERE _id in " + Y0.h_2.v(eventIds)
                    eventStore.a().compileStatement(sql).execute()
                }
                return null
            }
            else -> {
                val helper = (target) as X0.k_2
                for (entry in ((argument) as HashMap<*, *>).entries) {
                    // Each map value must be an Int, which is widened to Long.
                    val count = (entry.value as Int).toLong()
                    val reason = U0.c_2.INVALID_PAYLOD
                    val logSource = entry.key as String
                    (helper.i as Y0.h_2).l(count, reason, logSource)
                }
                return null
            }
        }
    }

    /**
     * Any type other than 0 or 1 assumes target is a PrayerFragment. Its prayer requests load
     * before its visit slots, on the same view.
     */
    override fun c() {
        when (continuationType) {
            0 -> (target as EventsFragment?)!!.loadEvents((argument) as View)
            1 -> (target as HomeFragment?)!!.loadData((argument) as View)
            else -> {
                val fragment = (target as PrayerFragment?)!!
                val view = (argument) as View
                fragment.loadPrayerRequests(view)
                fragment.loadVisitSlots(view)
            }
        }
    }
}
