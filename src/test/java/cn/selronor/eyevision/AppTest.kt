/*
 * End-to-end Robolectric tests against the stub server cover start-up with the ad switch on, off
 * and with an unexpected reply, login-protected entries, home cards, the me tab, logout,
 * cancellation, Alipay binding and the marketing switch. Tests log in with logIn, build screens
 * and click views. They then read the intent a screen started or the stored settings.
 */
package cn.selronor.eyevision

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import cn.selronor.eyevision.net.ApiService
import cn.selronor.eyevision.net.Constant
import cn.selronor.eyevision.net.RetrofitUtil
import cn.selronor.eyevision.self_view.FeedFrameLayout
import cn.selronor.eyevision.tool.SPUtils
import cn.selronor.eyevision.tool.csj.FeedTool
import cn.selronor.eyevision.tool.csj.TTAdManagerHolder
import cn.selronor.eyevision.view.AccountActivity
import cn.selronor.eyevision.view.CancellationActivity
import cn.selronor.eyevision.view.MainActivity
import cn.selronor.eyevision.view.SettingActivity
import cn.selronor.eyevision.view.StartActivity
import cn.selronor.eyevision.view.VisualTest1Activity
import cn.selronor.eyevision.view.Web3Activity
import cn.selronor.eyevision.view.YxglActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Before
    fun startServer() {
        TestServer.server
    }

    /**
     * Peeks first so the intent is not consumed by the wait, then pops it; a second call returns
     * the next one.
     */
    private fun started(from: Activity): Intent {
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity
    }

    /**
     * Idles after setup so posted start-up work has run before the test reads views.
     */
    private fun main(intent: Intent = Intent()) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun theStartReachesTheMainScreenWithTheSwitchOnAndOff() {
        // 1 is tried before 0, and the server switch is set back to 1 afterwards.
        for (status in listOf(1, 0)) {
            TestServer.server.setAdSwitch(status)
            val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
            waitUntil { start.isFinishing }
            assertEquals(MainActivity::class.java.name, started(start).component!!.className)
            assertEquals(status, SPUtils.getData("csj_switch", -1, "key"))
            // The splash container gets one child with the switch on and none with it off.
            assertEquals(status, start.findViewById<FrameLayout>(R.id.splash_container).childCount)
            assertTrue(SPUtils.getData("privacy_agreement", "", "key").endsWith("/pages/privacy.html"))
        }
        TestServer.server.setAdSwitch(1)

        // A reply that is not "ok" still leads on to the main screen.
        SPUtils.putData("csj_switch", 1, "key")
        // Port 0 lets the system pick a free port, read back below to build the service url.
        val other = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // A length of 0 in sendResponseHeaders sends the body chunked, with no fixed length.
        other.createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { b -> b.write("{\"msg\":\"busy\"}".toByteArray()) } }
        other.start()
        // The shared service now talks to this server until the end of the test, when it is
        // pointed back at Constant.base_url.
        RetrofitUtil.retrofitService = RetrofitUtil.getService("http://127.0.0.1:${other.address.port}/", ApiService::class.java)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        waitUntil { start.isFinishing }
        assertEquals(MainActivity::class.java.name, started(start).component!!.className)
        other.stop(0)
        RetrofitUtil.retrofitService = RetrofitUtil.getService(Constant.base_url, ApiService::class.java)
    }

    @Test
    fun aProtectedEntryAsksForThePhoneWithoutATokenAndOpensItsTestWithOne() {
        main().findViewById<View>(R.id.ll_sl_1).performClick()
        // Without a token, the entry opens the phone dialog instead of the test.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.et_phone) != null)

        SPUtils.putData("token", "t")
        val home = main()
        home.findViewById<View>(R.id.ll_sl_1).performClick()
        assertEquals(VisualTest1Activity::class.java.name, started(home).component!!.className)
    }

    @Test
    fun homeShowsProductsAndActivityCardsAndACardOpensItsPageAfterTheReward() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        logIn("13700000002")
        // With no switch stored the home tab loads no ads, so a card opens its page at once.
        val unset = main()
        val cards = unset.findViewById<GridView>(R.id.rv_d)
        waitUntil { cards.adapter.count == 3 }
        // getView with a null convertView inflates and binds a fresh card, so the click runs the
        // listener bind set for card 2 without needing its row on screen.
        cards.adapter.getView(2, null, cards).findViewById<View>(R.id.iv_icon).performClick()
        assertEquals(Web3Activity::class.java.name, shadowOf(unset).nextStartedActivity?.component?.className)

        SPUtils.putData("csj_switch", 1, "key")
        val home = main()
        val grid = home.findViewById<GridView>(R.id.rv_d)
        waitUntil { grid.adapter.count == 3 && home.findViewById<View>(R.id.ll_p_1main).visibility == View.VISIBLE }

        grid.adapter.getView(2, null, grid).findViewById<View>(R.id.iv_icon).performClick()
        val page = started(home)
        assertEquals(Web3Activity::class.java.name, page.component!!.className)
        // The url must carry the logged-in phone and a token as query parameters.
        assertTrue(page.getStringExtra(Web3Activity.urlKey)!!.contains("phone=13700000002&token="))
    }

    @Test
    fun aTouchOnTheWheelCardReachesItsHandlerThroughItsPage() {
        val home = main()
        val grid = home.findViewById<GridView>(R.id.rv_d)
        // Counts laid-out children, not adapter items, so all three cards have real views.
        waitUntil { grid.childCount == 3 }
        val wheel = grid.getChildAt(0) as ViewGroup
        assertEquals(View.VISIBLE, wheel.findViewById<View>(R.id.wv).visibility)
        // Both fill the card, so a touch goes to the topmost shown one (Robolectric gives a WebView no frame to hit).
        val touched = (wheel.childCount - 1 downTo 0).map(wheel::getChildAt).first { it.visibility == View.VISIBLE }
        assertEquals(R.id.iv_icon, touched.id)
        // The empty image view on top receives the touch; its click opens the phone dialog because
        // this test never logs in.
        assertNull((touched as ImageView).drawable)
        touched.performClick()
        assertTrue(ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.et_phone) != null)
    }

    @Test
    fun theMeTabShowsTheMaskedPhoneAndTheWallet() {
        logIn("13700000003")
        // With CHECK set, the main screen opens on the me tab that this test reads.
        val me = main(Intent().putExtra(MainActivity.CHECK, true))
        // The masked phone keeps the first three and last four digits, with asterisks for the
        // middle four.
        assertEquals("137****0003", text(me, R.id.tv_name))
        waitUntil { text(me, R.id.tv_m1) == "100" }
        assertEquals("1.00", text(me, R.id.tv_m3))

        // A link that no installed app opens is dropped.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val web = me.findViewById<WebView>(R.id.webView)
        // true means the WebView does not load the link itself.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web, "weixin://dl/chat"))
    }

    @Test
    fun logoutGoesThroughTheAdsAndEndsLoggedOutOnTheMeTab() {
        logIn("13700000004")
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        idle()
        settings.findViewById<View>(R.id.tv_exit).performClick()
        // The logout click starts the next screen only after the ad steps, hence started's wait.
        val next = started(settings)
        assertEquals("", SPUtils.getData("token", ""))
        val me = main(next)
        assertEquals("请登录", text(me, R.id.tv_name))
        assertTrue(me.findViewById<View>(R.id.tv_name).isShown)
    }

    @Test
    fun cancellationRemovesTheUserOnTheServerAndLogsOut() {
        logIn("13700000005")
        val screen = Robolectric.buildActivity(CancellationActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.tv_confirm).performClick()
        // The started intent carries CHECK true, so the main screen opens on the me tab.
        assertTrue(started(screen).getBooleanExtra(MainActivity.CHECK, false))
        assertEquals("", SPUtils.getData("token", ""))
        // A direct wallet request, blocking for its first reply, must now be refused with 请先登录.
        assertEquals("请先登录", RetrofitUtil.retrofitService.getWallet().blockingFirst().msg)
    }

    @Test
    fun alipayBindingIsRefusedWithoutANameAndAcceptedWithOne() {
        logIn("13700000006")
        val account = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        waitUntil { text(account, R.id.tv_zfb) == "未绑定" }
        account.findViewById<View>(R.id.tv_zfb).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // With the fields empty, confirm must refuse with a toast.
        dialog.findViewById<View>(R.id.mConfirm).performClick()
        assertEquals("输入真实姓名", ShadowToast.getTextOfLatestToast())

        dialog.findViewById<EditText>(R.id.mName).setText("张三")
        dialog.findViewById<EditText>(R.id.mAccount).setText("zhangsan@example.com")
        // Pauses before clicking the same confirm view again, as EyeTestsTest's tap does for a
        // repeated view.
        Thread.sleep(650)
        dialog.findViewById<View>(R.id.mConfirm).performClick()
        // The bound line shows the name, two spaces, then the account.
        waitUntil { text(account, R.id.tv_zfb) == "张三  zhangsan@example.com" }
    }

    @Test
    fun theMarketingSwitchIsKeptAndReachesTheAdsAtTheNextStart() {
        // The click turns the switch off, since it starts on when nothing is stored, and the new
        // value is saved at once.
        Robolectric.buildActivity(YxglActivity::class.java).setup().get().findViewById<Switch>(R.id.sw_personal).performClick()
        val again = Robolectric.buildActivity(YxglActivity::class.java).setup().get()
        assertFalse(again.findViewById<Switch>(R.id.sw_personal).isChecked)

        // Runs the ad SDK setup again, as at the next app start.
        TTAdManagerHolder.init(RuntimeEnvironment.getApplication())
        val feed = FeedFrameLayout(again)
        FeedTool.setFeedRecycler(feed, again)
        waitUntil { feed.frameLayout.childCount == 1 }
        // The label must equal 广告 exactly, where AdsAndProductsTest only checks its prefix.
        assertEquals("广告", ((feed.frameLayout.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text.toString())
    }
}
