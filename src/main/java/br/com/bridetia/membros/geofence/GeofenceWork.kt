package br.com.bridetia.membros.geofence

import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import br.com.bridetia.membros.data.model.PresencaRequest
import network.ApiClientFactory

/**
 * Uploads one presence of "duration" minutes (set by GeofenceBroadcastReceiver). Any failure,
 * from the server or the network, asks WorkManager to retry later.
 */
suspend fun geofenceWork(worker: CoroutineWorker): Result {
    val duration = worker.inputData.getInt("duration", 0)
    return try {
        val response = ApiClientFactory.create(worker.applicationContext)
            .registerPresence(PresencaRequest(duracaoMinutos = duration))
        if (response.isSuccessful && response.body()?.ok == true) Result.success() else Result.retry()
    } catch (e: Exception) {
        Result.retry()
    }
}
