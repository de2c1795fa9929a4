/*
 * Runs the work enqueued by the geofence receiver by handing itself to geofenceWork on the IO
 * dispatcher and returning that call's Result.
 */
package br.com.bridetia.membros.geofence

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GeofenceWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        geofenceWork(this@GeofenceWorker)
    }
}
