package network

import android.content.Context
import br.com.bridetia.membros.R
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the API service. The base URL is the config_prefs "api_base_url" setting, or the
 * api_base_url string when unset; the token stored at login goes out as a bearer token.
 */
object ApiClientFactory {

    private var client: OkHttpClient? = null
    private var clientContext: Context? = null

    @JvmStatic
    fun create(context: Context): ApiService {
        val app = context.applicationContext
        val baseUrl = app.getSharedPreferences("config_prefs", Context.MODE_PRIVATE)
            .getString("api_base_url", null) ?: app.getString(R.string.api_base_url)
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client(app))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    /** One HTTP client (one connection pool) for every call the app makes. */
    @Synchronized
    private fun client(app: Context): OkHttpClient {
        client?.takeIf { clientContext === app }?.let { return it }
        return OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = app.getSharedPreferences("tenda_membros_prefs", Context.MODE_PRIVATE)
                    .getString("token", null)
                val request = chain.request().newBuilder()
                if (!token.isNullOrEmpty()) request.header("Authorization", "Bearer $token")
                chain.proceed(request.build())
            }
            .build()
            .also { client = it; clientContext = app }
    }
}
