package cn.selronor.eyevision

import android.os.Looper
import cn.selronor.eyevision.net.ApiService
import cn.selronor.eyevision.net.Constant
import cn.selronor.eyevision.net.RetrofitUtil
import cn.selronor.eyevision.tool.SPUtils
import cn.selronor.eyevision.stubserver.StubServer
import org.robolectric.Shadows.shadowOf
import java.net.URI
import java.time.Duration

/** The stub server, started once in this JVM on the port that Constant.base_url names. */
object TestServer {
    /**
     * The port is taken from Constant.base_url so that the app's requests reach this server.
     */
    val server: StubServer by lazy { StubServer.start(URI(Constant.base_url).port) }
}

/** Runs the main looper, 10 ms at a time, until [done] holds (the server answers on other threads). */
fun waitUntil(done: () -> Boolean) {
    // Gives up after 10 000 ms and fails with "timed out".
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // This advances Robolectric's clock by 10 ms, so delayed posts fall due as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        // The real sleep lets the server threads make progress between looper runs.
        Thread.sleep(5)
    }
}

/** Runs what the main looper has due now (ad loads, posted results). */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Logs [phone] in on the server and keeps the token as LoginPhone2Activity does. */
fun logIn(phone: String): String {
    val service = RetrofitUtil.getService(Constant.base_url, ApiService::class.java)
    val reply = service.sendPhoneCode(phone, "").blockingFirst()
    val code = Regex("\\d{4}").find(reply.data.smsMsg)!!.value
    val token = service.phoneCodeLogin(reply.data.verification_key, code, phone, "", "").blockingFirst().token
    SPUtils.putData("token", token)
    SPUtils.putData("phone", phone)
    // A service sends the token that was stored when it was built, so it is rebuilt after storing
    // the new token.
    RetrofitUtil.retrofitService = RetrofitUtil.getService(Constant.base_url, ApiService::class.java)
    return token
}
