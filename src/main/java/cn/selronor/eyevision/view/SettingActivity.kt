/*
 * Settings screen that loads ads into its banner and feed containers when the stored "csj_switch"
 * value is 1. When a token is stored, it fetches the product list twice: one result is kept for
 * the cancellation flow and the other fills two promo cards. Logging out with ads enabled runs a
 * half-screen ad and then reward ads, driven by the stepIndex counter. Each reward callback
 * re-enters exitLogin until stepIndex reaches 4; then stored data is cleared, the activity stack
 * is emptied and MainActivity starts. With ads disabled, a second tap logs out instead. Every
 * request subscription is held in one CompositeDisposable, which is disposed in onDestroy.
 */
package cn.selronor.eyevision.view

import android.view.View

import cn.selronor.eyevision.R
import cn.selronor.eyevision.app.MyApp
import cn.selronor.eyevision.base.BaseActivity
import cn.selronor.eyevision.bean.ProductBean
import cn.selronor.eyevision.net.RetrofitUtil
import cn.selronor.eyevision.tool.ActiivtyStack
import cn.selronor.eyevision.tool.ChannelTool
import cn.selronor.eyevision.tool.GetPhoneTool
import cn.selronor.eyevision.tool.ProductTool
import cn.selronor.eyevision.tool.SPUtils
import cn.selronor.eyevision.tool.clickWithTrigger
import cn.selronor.eyevision.tool.loadCircleImage
import cn.selronor.eyevision.tool.loadDefaultImage
import cn.selronor.eyevision.tool.csj.AdHalfScreenTool
import cn.selronor.eyevision.tool.csj.BannerTool
import cn.selronor.eyevision.tool.csj.FeedTool
import cn.selronor.eyevision.tool.csj.RewardTool

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_setting.*

import org.jetbrains.anko.startActivity

class SettingActivity : BaseActivity(){
    /**
     * Progress of the logout flow: 0 means nothing shown yet, the half-screen callback jumps it to
     * 2, each reward callback adds 1, and at 4 logout completes, so two reward ads run (2→3→4).
     */
    private var stepIndex : Int = 0
    /**
     * Gates startCancellation: only the first tap may show products; any later tap goes straight
     * to CancellationActivity.
     */
    private var productDisplayed = 0
    /**
     * Used only on the ad-free path; it is never reset, so after the first toast every later tap
     * logs out.
     */
    private var exitPressCount = 0
    /**
     * Filled only by a successful loadProducts response; until then it is empty, so a cancellation
     * tap before the response skips showing products.
     */
    var products: List<ProductBean.DataBean> = mutableListOf()
    private val requests = CompositeDisposable()

    override fun initData() {
        super.initData()

        // The switch defaults to 1, so ads load unless a different value has been stored under
        // "key".
        if(SPUtils.getData("csj_switch", 1, "key") == 1) {
            BannerTool.setBanner(f_1, activity, 0, 0)
            BannerTool.setBanner(f_2, activity, 0, 0)
            FeedTool.setFeedRecycler(ffl_3, activity)
            FeedTool.setFeedRecycler(ffl_4, activity)
            FeedTool.setFeedRecycler(ffl_1, activity, 170, 180)
            FeedTool.setFeedRecycler(ffl_2, activity, 170, 180)
            RewardTool.setReward()
        }

        val token = SPUtils.getData("token", "")
        // Both product requests need a login; a null or empty token skips them, which also leaves
        // products empty.
        if(!token.isNullOrEmpty()) {
            loadProducts()
            loadBannerProducts()
        }

        tv_yxgl.clickWithTrigger {
            startActivity<YxglActivity>()
        }

        tv_account.clickWithTrigger {
            // The token is read again at click time because login may have happened after initData
            // ran.
            val token = SPUtils.getData("token", "")
            if (token.isNullOrEmpty()) {
                GetPhoneTool().initPhonePager(this)
            }else{
                startActivity<AccountActivity>()
            }
        }
    }

    private fun exitLogin() {
        if(stepIndex == 0) {
            if(SPUtils.getData("csj_switch", 1, "key") == 1) {
                AdHalfScreenTool.startHalfScreen(activity)
                // The callback moves stepIndex to 2 only while it is still 0, so a repeated
                // callback cannot push the count past the reward stage.
                AdHalfScreenTool.setOnListener(object : AdHalfScreenTool.OnListener {
                    override fun onClick(source: Int) {
                        if (source == 5 || source == 4) {
                            if(stepIndex == 0) {
                                stepIndex=2
                                exitLogin()
                            }
                        }
                        // Reset for every callback source, including sources that do not advance
                        // the flow.
                        SPUtils.putData("callback_status", 0)
                    }
                })
            }else{
                // Example: first tap sets the count to 1 and shows the toast; the second tap finds
                // 1 and logs out.
                if (exitPressCount == 0) {
                    exitPressCount += 1;
                    SPUtils.toastShort("再次点击退出登录")
                }else{
                    SPUtils.clearData()
                    ActiivtyStack.getScreenManager().clearAllActivity()
                    startActivity<MainActivity>(MainActivity.CHECK to true)
                }
            }
        }else{
            // With stepIndex at 2 or 3 another reward ad starts; at 4, or with ads switched off,
            // the logout below runs.
            if(SPUtils.getData("csj_switch", 1, "key") == 1 && stepIndex < 4) {
                RewardTool.startReward(activity)
                RewardTool.setOnListener(object : RewardTool.OnListener {
                    override fun onClick(source: Int) {
                        if (source == 1 || source == 4) {
                            // Only sources 1 and 4 advance the count; other sources leave the user
                            // on this screen with the flow paused.
                            stepIndex+=1
                            exitLogin()
                        }
                        SPUtils.putData("callback_status", 0)
                    }
                })
            }else{
                // Clearing data removes the token, and MainActivity is started with CHECK set to
                // true after the stack is cleared.
                SPUtils.clearData()
                ActiivtyStack.getScreenManager().clearAllActivity()
                startActivity<MainActivity>(MainActivity.CHECK to true)
            }
        }
    }

    private fun startCancellation() {
        // The product list is shown at most once per activity instance, and only when loadProducts
        // has returned items.
        if (productDisplayed == 0) {
            productDisplayed = 1
            if (products.size > 0) {
                ProductTool { }.displayProduct(this)
            } else {
                startActivity<CancellationActivity>()
                finish()
            }
        } else {
            startActivity<CancellationActivity>()
            finish()
        }
    }

    private fun loadProducts() {
        // Results are stored only when msg is "ok" and are shown right away if any exist; a
        // failure is swallowed and leaves products unchanged.
        requests.add(RetrofitUtil.retrofitService.getProductList("cn.selronor.eyevision",
            ChannelTool.getChannelName(MyApp.getInstance()),
            MyApp.getInstance().getVersionCode(MyApp.getInstance()))
            .subscribeOn(Schedulers.io())  // 指定 IO 线程
            .observeOn(AndroidSchedulers.mainThread())  // 指定主线程
            .subscribe({ response ->
                if (response.getMsg() == "ok") {
                    products = response.getData()
                    if (products.size > 0) {
                        ProductTool { }.displayProduct(this)
                    }
                }
            }, IgnoreErrorConsumer.instance))
    }

    override fun onResume() {
        super.onResume()
        val token = SPUtils.getData("token", "")
        if(token.isNullOrEmpty()) {
            // The logout and cancellation entries appear only while a token exists; visibility is
            // checked on each resume, since login or logout can happen elsewhere.
            tv_exit.visibility = View.GONE
            tv_cancellation.visibility = View.GONE
        }else{
            tv_exit.visibility = View.VISIBLE
            tv_cancellation.visibility = View.VISIBLE

            tv_exit.clickWithTrigger {
                exitLogin()
            }
            tv_cancellation.clickWithTrigger {
                startCancellation()
            }
        }
    }

    private fun loadBannerProducts() {
        requests.add(RetrofitUtil.retrofitService.getProductList("cn.selronor.eyevision",
            ChannelTool.getChannelName(MyApp.getInstance()),
            MyApp.getInstance().getVersionCode(MyApp.getInstance()))
            .subscribeOn(Schedulers.io())  // 指定 IO 线程
            .observeOn(AndroidSchedulers.mainThread())  // 指定主线程
            .subscribe({ response ->
                if (response.getMsg() == "ok") {
                    // This local list shadows the field, so this response never changes what
                    // startCancellation sees.
                    val products: List<ProductBean.DataBean> = response.getData()
                    // 检查列表是否为空，以及数组的长度是否大于0
                    if (products.isNotEmpty() && products.size > 0) {
                        // The first item fills card 1 with a plain image and a close button; the
                        // second fills card 2 with a circular image and has no close button.
                        ll_p_1_aa.visibility = View.VISIBLE
                        val bean: ProductBean.DataBean = products[0]
                        iv_p_1_aa.loadDefaultImage(bean.img)
                        ll_p_1_aa.clickWithTrigger {
                            val token = SPUtils.getData("token", "")
                            if (token.isNullOrEmpty()) {
                                GetPhoneTool().initPhonePager(this)
                            }else{
                                ProductTool { }.postUV(bean.id)
                                // ProductsActivity is started before Web3Activity, so the web page
                                // opens on top and back returns to the product list.
                                startActivity<ProductsActivity>()
                                startActivity<Web3Activity>(Web3Activity.urlKey to bean.url, Web3Activity.titleKey to bean.title)
                            }
                        }
                        tv_close_aa.clickWithTrigger {
                            ll_p_1_aa.visibility = View.GONE
                        }
                    }else{
                        // An empty or failed-check list hides the card; a network error hides
                        // nothing, because errors are ignored.
                        ll_p_1_aa.visibility = View.GONE
                    }

                    // 检查列表是否为空，以及数组的长度是否大于1
                    if (products.isNotEmpty() && products.size > 1) {
                        ll_p_2_aa.visibility = View.VISIBLE
                        val bean: ProductBean.DataBean = products[1]
                        iv_p_2_aa.loadCircleImage(bean.img)

                        ll_p_2_aa.clickWithTrigger {
                            val token = SPUtils.getData("token", "")
                            if (token.isNullOrEmpty()) {
                                GetPhoneTool().initPhonePager(this)
                            }else{
                                ProductTool { }.postUV(bean.id)
                                startActivity<ProductsActivity>()
                                startActivity<Web3Activity>(Web3Activity.urlKey to bean.url, Web3Activity.titleKey to bean.title)
                            }
                        }
                    }else{
                        ll_p_2_aa.visibility = View.GONE
                    }
                }
            }, IgnoreErrorConsumerAlt.instance))
    }

    /**
     * This consumer and the one below discard every error, so a failed request just leaves the
     * views in their current state.
     */
    private class IgnoreErrorConsumerAlt : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {}

        companion object {
            val instance = IgnoreErrorConsumerAlt()
        }
    }

    private class IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {}

        companion object {
            val instance = IgnoreErrorConsumer()
        }
    }

    override fun onDestroy() {
        // Disposing first stops pending responses from touching views or starting activities after
        // the screen is gone.
        requests.dispose()
        super.onDestroy()
    }

    override fun getLayoutId(): Int =R.layout.activity_setting
}
