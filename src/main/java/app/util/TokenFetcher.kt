package app.util

import com.google.android.gms.tasks.Task
import kotlinx.coroutines.tasks.await

/** Suspends until a Play services task (such as the push token lookup) completes. */
object TokenFetcher {
    suspend fun fetch(task: Task<String>): String = task.await()
}
