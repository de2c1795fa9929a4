/*
 * Turns geofence broadcasts into presence work by reading the error code, transition and geofence
 * list straight from the intent extras. Entry stores a timestamp in "geofence_prefs". Exit turns
 * that timestamp into whole minutes and, if they reach the configured minimum, enqueues
 * GeofenceWorker with the duration. An entry must therefore come before an exit for any work to be
 * scheduled. Dwell events (4) pass through parsing but trigger no action.
 */
package br.com.bridetia.membros.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Parcel
import android.util.Log
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

class GeofenceBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Extrai os campos do evento de geofence diretamente do intent
        val errorCode = intent.getIntExtra("gms_error_code", -1)
        // A missing or unrecognised transition becomes -1, which matches no branch of the later
        // when, so nothing beyond the last-event timestamp is recorded.
        val rawTransition = intent.getIntExtra(
            "com.google.android.location.intent.extra.transition",
            -1
        )
        // 1 = entrada, 2 = saída, 4 = permanência
        val transitionType = when (rawTransition) {
            1,
            2,
            4 -> rawTransition
            else -> -1
        }

        // Cada geofence da lista chega como um Parcel serializado em bytes
        val triggeringGeofences = (intent.getSerializableExtra(
            "com.google.android.location.intent.extra.geofence_list"
        ) as ArrayList<*>?)?.map {
            (it as ByteArray).let { bytes ->
                Parcel.obtain().let { p ->
                    p.unmarshall(bytes, 0, bytes.size)
                    // The fence stays as the raw bytes it came in: they are copied back out
                    // of the Parcel unread.
                    p.setDataPosition(0)
                    val fence = p.marshall()
                    p.recycle()
                    fence
                }
            }
        }

        val triggeringLocation = intent.getParcelableExtra<Location>(
            "com.google.android.location.intent.extra.triggering_location"
        )

        // With neither a geofence list nor an error code, the broadcast is treated as not being a
        // geofence event and is ignored.
        val geofencingEvent = if (triggeringGeofences != null || errorCode != -1) {
            GeofenceEvent().also {
                it.errorCode = errorCode
                it.geofenceTransition = transitionType
            }
        } else null
        if (geofencingEvent == null) return

        // Errors stop processing before any preference is written.
        if (geofencingEvent.errorCode != -1) {
            Log.e("Geofence", "Error: ${geofencingEvent.errorCode}")
            return
        }

        val prefs = context.getSharedPreferences("geofence_prefs", Context.MODE_PRIVATE)
        // This is written for every non-error event, including unknown and dwell transitions.
        prefs.edit().putLong("last_geofence_event", System.currentTimeMillis()).apply()

        when (geofencingEvent.geofenceTransition) {
            1 -> {
                Log.d("Geofence", "Entrou na area da igreja")
                prefs.edit().putLong("entry_time", System.currentTimeMillis()).apply()
            }

            2 -> {
                Log.d("Geofence", "Saiu da area da igreja")
                // The default 0 means no entry was recorded, so an exit without a prior entry
                // schedules nothing.
                val entryTime = prefs.getLong("entry_time", 0)
                if (entryTime > 0) {
                    // Integer division floors the result. For example, an entry at 0 and an exit
                    // 2,759,000 ms later give 45 minutes.
                    val durationMinutes = ((System.currentTimeMillis() - entryTime) / 60000).toInt()
                    // The entry is cleared before the threshold check, so a short stay is
                    // discarded and the next exit needs a new entry.
                    prefs.edit().remove("entry_time").apply()

                    val minPresenca = context.getSharedPreferences("config_prefs", Context.MODE_PRIVATE)
                        .getInt("min_duracao_presenca_min", 30)
                    // With the default of 30, a 29-minute stay schedules nothing and a 30-minute
                    // stay schedules work.
                    if (durationMinutes >= minPresenca) {
                        val data = workDataOf("duration" to durationMinutes)
                        val work = OneTimeWorkRequestBuilder<GeofenceWorker>()
                            .setInputData(data)
                            .setConstraints(
                                Constraints.Builder()
                                    .setRequiredNetworkType(NetworkType.CONNECTED)
                                    .build()
                            )
                            .build()
                        // Because of the CONNECTED constraint, the worker waits until a network is
                        // available.
                        WorkManager.getInstance(context).enqueue(work)
                    }
                }
            }
        }
    }
}

/** The error code and transition read from a geofencing broadcast; -1 when absent. */
private class GeofenceEvent {
    var errorCode = -1
    var geofenceTransition = -1
}
