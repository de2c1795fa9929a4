/*
 * Declares the app's HTTP API as Retrofit suspend functions, and Retrofit builds the
 * implementation. Each relative path is joined to the base URL that ApiClientFactory sets. Any
 * @Body argument is sent as JSON and the reply is parsed into the Response type. With a
 * Response<T> return, a non-2xx status comes back as an unsuccessful Response rather than an
 * exception, while network failures still throw.
 */
package network

import br.com.bridetia.membros.data.model.AniversarianteResponse
import br.com.bridetia.membros.data.model.AppConfigResponse
import br.com.bridetia.membros.data.model.AvisoResponse
import br.com.bridetia.membros.data.model.CadastroRequest
import br.com.bridetia.membros.data.model.CelulaResponse
import br.com.bridetia.membros.data.model.DevocionalResponse
import br.com.bridetia.membros.data.model.DizimoResponse
import br.com.bridetia.membros.data.model.EscalaResponse
import br.com.bridetia.membros.data.model.EventoResponse
import br.com.bridetia.membros.data.model.GenericResponse
import br.com.bridetia.membros.data.model.HomeResponse
import br.com.bridetia.membros.data.model.LoginRequest
import br.com.bridetia.membros.data.model.LoginResponse
import br.com.bridetia.membros.data.model.PedidoOracaoRequest
import br.com.bridetia.membros.data.model.PedidoOracaoResponse
import br.com.bridetia.membros.data.model.PresencaRequest
import br.com.bridetia.membros.data.model.PresencaResponse
import br.com.bridetia.membros.data.model.TodayResponse
import br.com.bridetia.membros.data.model.TransmissaoResponse
import br.com.bridetia.membros.data.model.VisitaDiaResponse
import br.com.bridetia.membros.data.model.VisitaRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** Every endpoint of the church's API that the app calls. */
interface ApiService {
    @GET("config") suspend fun getAppConfig(): Response<AppConfigResponse>
    /**
     * Login and registration both answer with a LoginResponse, so callers can treat a new
     * registration like a login.
     */
    @POST("auth/login") suspend fun login(@Body request: LoginRequest): Response<LoginResponse>
    @POST("auth/cadastro") suspend fun register(@Body request: CadastroRequest): Response<LoginResponse>

    @GET("home") suspend fun getHome(): Response<HomeResponse>
    @GET("biblia/hoje") suspend fun getToday(): Response<TodayResponse>
    @GET("transmissao") suspend fun getLiveStream(): Response<TransmissaoResponse>
    @GET("devocional") suspend fun getDevotional(): Response<DevocionalResponse>
    /**
     * List endpoints expect a JSON array and parse each element into the item type.
     */
    @GET("avisos") suspend fun getNotices(): Response<List<AvisoResponse>>
    @GET("aniversariantes") suspend fun getBirthdays(): Response<List<AniversarianteResponse>>
    @GET("eventos") suspend fun getEvents(): Response<List<EventoResponse>>

    @GET("presencas") suspend fun getAttendance(): Response<List<PresencaResponse>>
    /**
     * Same path as getAttendance; only the HTTP method differs, and the POST answers with a
     * GenericResponse.
     */
    @POST("presencas") suspend fun registerPresence(@Body request: PresencaRequest): Response<GenericResponse>
    @GET("escalas") suspend fun getSchedules(): Response<List<EscalaResponse>>
    @GET("dizimos") suspend fun getTithes(): Response<List<DizimoResponse>>
    @GET("celulas") suspend fun getCells(): Response<List<CelulaResponse>>

    @GET("oracoes") suspend fun getPrayerRequests(): Response<List<PedidoOracaoResponse>>
    /**
     * Shares the oracoes path with getPrayerRequests; POST sends a new request instead of reading
     * the list.
     */
    @POST("oracoes") suspend fun sendPrayerRequest(@Body request: PedidoOracaoRequest): Response<GenericResponse>
    @GET("visitas/dias") suspend fun getVisitDays(): Response<List<VisitaDiaResponse>>
    /**
     * The visit's slot comes from a day and time offered by getVisitDays.
     */
    @POST("visitas") suspend fun submitVisit(@Body request: VisitaRequest): Response<GenericResponse>
}
