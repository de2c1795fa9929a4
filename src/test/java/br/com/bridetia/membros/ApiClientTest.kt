package br.com.bridetia.membros

import br.com.bridetia.membros.data.model.LoginRequest
import br.com.bridetia.membros.data.model.PedidoOracaoRequest
import kotlinx.coroutines.runBlocking
import network.ApiClientFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiClientTest : StubServerTest() {

    @Test
    fun personalListFollowsTheStoredToken() = runBlocking {
        signIn("11987654321")
        val maria = ApiClientFactory.create(context()).getTithes().body()!!
        assertEquals(listOf(150.0, 50.5), maria.map { it.valor })
        signIn("11912345678")
        assertTrue(ApiClientFactory.create(context()).getTithes().body()!!.isEmpty())
    }

    @Test
    fun postedPrayerIsListed() = runBlocking {
        signIn()
        val api = ApiClientFactory.create(context())
        assertTrue(api.sendPrayerRequest(PedidoOracaoRequest("Maria Silva", "Pela familia")).isSuccessful)
        assertEquals("Pela familia", api.getPrayerRequests().body()!!.last().pedido)
    }

    @Test
    fun unknownPhoneIs404AndServerFaultIsNotSuccessful() = runBlocking {
        val api = ApiClientFactory.create(context())
        assertEquals(404, api.login(LoginRequest("11900000000")).code())
        stub.failWith(500)
        val events = api.getEvents()
        assertFalse(events.isSuccessful)
        assertEquals(500, events.code())
    }
}
