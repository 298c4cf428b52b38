/*
 * Tests call ApiService directly, without any screen, against the local test server. They cover
 * the SMS code round trip, parsing of the product list, and when a service picks up the stored
 * token. They also cover a failed request reaching the error callback of resultSubscribe.
 * blockingFirst waits on the test thread, so only the last test has to run the main looper.
 */
package cn.selronor.eyevision

import cn.selronor.eyevision.net.ApiService
import cn.selronor.eyevision.net.Constant
import cn.selronor.eyevision.net.RetrofitUtil
import cn.selronor.eyevision.tool.SPUtils
import cn.selronor.eyevision.tool.addScheduler
import cn.selronor.eyevision.tool.resultSubscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    private val phone = "13912345678"

    @Before
    fun startServer() {
        TestServer.server
    }

    private fun login(): String {
        val service = RetrofitUtil.getService(Constant.base_url, ApiService::class.java)
        val reply = service.sendPhoneCode(phone, "").blockingFirst()
        val code = Regex("\\d{4}").find(reply.data.smsMsg)!!.value
        val wrong = if (code == "0000") "1111" else "0000"
        val refused = service.phoneCodeLogin(reply.data.verification_key, wrong, phone, "p", "c").blockingFirst()
        // A refused login still returns a reply, with this message and a null token rather than an
        // error.
        assertEquals("验证码错误", refused.msg)
        assertNull(refused.token)
        val login = service.phoneCodeLogin(reply.data.verification_key, code, phone, "p", "c").blockingFirst()
        assertEquals("登录成功", login.msg)
        return login.token
    }

    @Test
    fun smsCodeRoundTripRefusesAWrongCodeAndGivesATokenForTheRightOne() {
        assertTrue(login().isNotEmpty())
    }

    @Test
    fun productListIsParsedIntoProductBeans() {
        val reply = RetrofitUtil.retrofitService.getProductList("cn.selronor.eyevision", "official", 2).blockingFirst()
        assertEquals("ok", reply.msg)
        val first = reply.data[0]
        assertTrue(first.id > 0 && first.title.isNotEmpty() && first.url.startsWith(Constant.base_url))
    }

    @Test
    fun theServiceSendsTheTokenStoredWhenItIsBuilt() {
        // logIn stores the token and phone and rebuilds RetrofitUtil.retrofitService, so `before`
        // is built while a token is present.
        logIn(phone)
        val before = RetrofitUtil.getService(Constant.base_url, ApiService::class.java)
        SPUtils.putData("token", "")
        // A service built after the token is cleared is refused, while `before` still succeeds, so
        // the token is read when a service is built, not on each request.
        assertEquals("请先登录", RetrofitUtil.getService(Constant.base_url, ApiService::class.java).getWallet().blockingFirst().msg)
        assertEquals("ok", before.getWallet().blockingFirst().msg)
    }

    @Test
    fun aFailedRequestReachesTheErrorCallbackOnTheMainThread() {
        var error: String? = null
        RetrofitUtil.getService("http://127.0.0.1:1/", ApiService::class.java).getWallet()
            .addScheduler().resultSubscribe({}, { error = it })
        // Only the error lambda sets `error`; waitUntil keeps running the main looper until it
        // does, or fails after ten seconds.
        waitUntil { error != null }
    }
}
