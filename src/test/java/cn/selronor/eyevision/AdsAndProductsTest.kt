/*
 * Robolectric tests of the ad and product flows: the unlock dialog's two outcomes, feed, banner
 * and half-screen ads, and the product dialog and list. Each test starts from a chart screen built
 * in setUp, drives views or tool calls, then waits for the asynchronous ad or network result to
 * show in views or callbacks. Values written to the "key_csj" settings file decide which ad loads
 * fail.
 */
package cn.selronor.eyevision

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import cn.selronor.eyevision.net.ApiService
import cn.selronor.eyevision.net.Constant
import cn.selronor.eyevision.net.RetrofitUtil
import cn.selronor.eyevision.self_view.FeedFrameLayout
import cn.selronor.eyevision.self_view.ProductUtils
import cn.selronor.eyevision.tool.HYTool
import cn.selronor.eyevision.tool.SPUtils
import cn.selronor.eyevision.tool.csj.AdHalfScreenTool
import cn.selronor.eyevision.tool.csj.FeedTool
import cn.selronor.eyevision.view.ProductsActivity
import cn.selronor.eyevision.view.SettingActivity
import cn.selronor.eyevision.view.VisualChart2Activity
import cn.selronor.eyevision.view.Web3Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AdsAndProductsTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // Touches TestServer.server before the screen is built, so that object exists before the
        // screen's requests go out.
        TestServer.server
        activity = Robolectric.buildActivity(VisualChart2Activity::class.java).setup().get()
    }

    private fun latestDialogView(id: Int): View? = ShadowDialog.getLatestDialog()?.findViewById(id)

    @Test
    fun unlockDialogGivesOneAfterTheRewardPlaysAndZeroFromTheImage() {
        // Starts at -1 so that any callback, even one reporting 0, shows as a change.
        var result = -1
        HYTool.showDialog(activity) { result = it }
        idle()
        // The title click plays the reward, and result becomes 1 only after it has played, hence
        // the wait.
        latestDialogView(R.id.tv_ks_title)!!.performClick()
        waitUntil { result == 1 }

        HYTool.showDialog(activity) { result = it }
        // The image click reports 0 at once, with no wait.
        latestDialogView(R.id.iv_ks)!!.performClick()
        assertEquals(0, result)
    }

    @Test
    fun aFeedAdRendersIntoItsLayoutAndAFailedLoadHidesIt() {
        val feed = FeedFrameLayout(activity)
        FeedTool.setFeedRecycler(feed, activity)
        waitUntil { feed.frameLayout.childCount == 1 }
        // The first text of the rendered ad view must begin with 广告.
        assertTrue(((feed.frameLayout.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text.startsWith("广告"))

        // Blanking the stored feed code id makes the next load fail: the frame empties and the
        // feed's own first child is hidden.
        SPUtils.putData("feed_codeid", "", "key_csj")
        FeedTool.setFeedRecycler(feed, activity)
        waitUntil { feed.frameLayout.childCount == 0 }
        assertEquals(View.GONE, feed.getChildAt(0).visibility)
    }

    @Test
    fun aFeedAndABannerAdStayOnCancelAndLeaveTheirSlotsWhenAReasonIsChosen() {
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val banner = setting.findViewById<FrameLayout>(R.id.f_1)
        val feed = setting.findViewById<FeedFrameLayout>(R.id.ffl_1).frameLayout
        waitUntil { banner.childCount == 1 && feed.childCount == 1 }
        for (slot in listOf(banner, feed)) {
            // single() fails the test unless the slot holds exactly one × view.
            val close = ArrayList<View>().also { slot.findViewsWithText(it, "×", View.FIND_VIEWS_WITH_TEXT) }.single()
            close.performClick()
            ShadowAlertDialog.getLatestAlertDialog().cancel()
            idle()
            assertEquals(1, slot.childCount)

            close.performClick()
            // Choosing the first reason removes the ad from its slot.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
            idle()
            assertEquals(0, slot.childCount)
        }
    }

    @Test
    fun halfScreenReportsFourWithoutAnAdAndFiveWhenAShownAdCloses() {
        val codes = mutableListOf<Int>()
        SPUtils.putData("half_codeid", "", "key_csj")
        AdHalfScreenTool.startHalfScreen(activity)
        // The listener is registered after startHalfScreen and still receives the 4, so the report
        // arrives later.
        AdHalfScreenTool.setOnListener { codes += it }
        waitUntil { codes.isNotEmpty() }
        idle()
        assertEquals(4, codes[0])

        // With a code id stored and setHalfScreen called, the next start must report only 5, which
        // this test ties to a shown ad closing.
        SPUtils.putData("half_codeid", "945000006", "key_csj")
        AdHalfScreenTool.setHalfScreen()
        idle()
        codes.clear()
        AdHalfScreenTool.startHalfScreen(activity)
        waitUntil { codes.isNotEmpty() }
        assertEquals(listOf(5), codes)
    }

    @Test
    fun productsShowADialogAndAFailedRequestLeadsToTheHalfScreenFlow() {
        ProductUtils.fetchProducts(activity)
        waitUntil { (latestDialogView(R.id.tv_name) as TextView?)?.text?.isNotEmpty() == true }

        val saved = RetrofitUtil.retrofitService
        // Points the shared service at a local port expected to refuse connections, so the product
        // request fails and the dialog with fl_feed appears.
        RetrofitUtil.retrofitService = RetrofitUtil.getService("http://127.0.0.1:1/", ApiService::class.java)
        try {
            ProductUtils.fetchProducts(activity)
            waitUntil { latestDialogView(R.id.fl_feed) != null }
        } finally {
            // Restored in finally so later tests still reach the stub server even if the wait
            // fails.
            RetrofitUtil.retrofitService = saved
        }
    }

    @Test
    fun theProductListOpensTheTappedProductsPageAndCountsTheView() {
        val list = Robolectric.buildActivity(ProductsActivity::class.java).setup().get()
        val listView = list.findViewById<ListView>(R.id.lv_products)
        waitUntil { listView.adapter.count > 0 }
        // Read before the click so the wait below can check that the server counted exactly one
        // more view.
        val views = TestServer.server.views(1)
        listView.performItemClick(null, 0, 0)
        val page = shadowOf(list).nextStartedActivity
        assertEquals(Web3Activity::class.java.name, page.component!!.className)
        assertTrue(page.getStringExtra(Web3Activity.urlKey)!!.startsWith(Constant.base_url))
        waitUntil { TestServer.server.views(1) == views + 1 }
    }
}
