/*
 * Builds a profile screen. initData wires the settings rows, the optional ad slots and an embedded
 * WebView, and starts loadProducts, which fills up to two product rows from a network list.
 * onResume refreshes the masked phone label and, when a token is stored, the wallet amounts
 * through MoneyCallback and MoneyErrorCallback. Every view is reached through getCachedView, which
 * remembers findViewById results per id until onDestroyView empties the map. onDestroyView also
 * clears requests so the product callback stops after the views are gone.
 */
package cn.selronor.eyevision.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.selronor.eyevision.R
import cn.selronor.eyevision.app.MyApp
import cn.selronor.eyevision.bean.WalletBean
import cn.selronor.eyevision.net.RetrofitUtil
import cn.selronor.eyevision.self_view.FeedFrameLayout
import cn.selronor.eyevision.tool.CacheTool
import cn.selronor.eyevision.tool.ChannelTool
import cn.selronor.eyevision.tool.GetPhoneTool
import cn.selronor.eyevision.tool.GzhTool
import cn.selronor.eyevision.tool.ProductTool
import cn.selronor.eyevision.tool.SPUtils
import cn.selronor.eyevision.tool.addScheduler
import cn.selronor.eyevision.tool.resultSubscribe
import cn.selronor.eyevision.tool.clickWithTrigger
import cn.selronor.eyevision.tool.loadCircleImage
import cn.selronor.eyevision.tool.loadDefaultImage
import cn.selronor.eyevision.tool.csj.BannerTool
import cn.selronor.eyevision.tool.csj.FeedTool
import cn.selronor.eyevision.tool.csj.FeedTool2
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import ui.common.BaseFragment
import lib.ui.common.dialog.CustomDialog
import org.jetbrains.anko.internals.AnkoInternals

class MeFragment : BaseFragment() {
    /**
     * Holds the product-list subscription so that onDestroyView can dispose it.
     */
    private val requests = CompositeDisposable()

    override fun initData() {
        // phone is read again in onResume, which also decides the label shown for it.
        phone = SPUtils.getData("phone", "")
        loadProducts()
        // Defaults to 1 when nothing is stored, so ads load unless the switch holds some other
        // value.
        val csjSwitch: Int = SPUtils.getData("csj_switch", 1, "key")
        //csj_switch 为 1 时加载广告
        if(csjSwitch == 1){
            BannerTool.setBanner(getCachedView(R.id.f_1me) as FrameLayout,activity,0,0)
            BannerTool.setBanner(getCachedView(R.id.f_2me) as FrameLayout,activity,0,0)
            FeedTool.setFeedRecycler(getCachedView(R.id.ffl_1) as FeedFrameLayout,activity)
            FeedTool.setFeedRecycler(getCachedView(R.id.ffl_4) as FeedFrameLayout,activity)
            FeedTool2.setFeedRecycler(getCachedView(R.id.ffl_2) as FeedFrameLayout,activity,170,180)
            FeedTool2.setFeedRecycler(getCachedView(R.id.ffl_3) as FeedFrameLayout,activity,170,180)
        }
        (getCachedView(R.id.tv_setting1) as TextView).clickWithTrigger { GzhTool.showGZH(activity) }
        (getCachedView(R.id.tv_setting2) as TextView).clickWithTrigger {
            // The dialog opens only when a customer service value is stored; otherwise the tap
            // does nothing.
            val data = SPUtils.getData("customer_service", "", "key")
            if (!data.isNullOrEmpty()) {
                showDialogKf()
            }
        }
        (getCachedView(R.id.tv_setting3) as TextView).clickWithTrigger { GzhTool.showGZHWZ(activity) }
        (getCachedView(R.id.tv_setting4) as TextView).clickWithTrigger {
            AnkoInternals.internalStartActivity(activity, UsActivity::class.java, emptyArray())
        }
        (getCachedView(R.id.tv_setting5) as TextView).clickWithTrigger {
            // An empty string is passed to Web3Activity when no URL is stored.
            val privacyUrl = SPUtils.getData("privacy_agreement", "", "key")
            AnkoInternals.internalStartActivity(activity, Web3Activity::class.java, arrayOf(Web3Activity.urlKey to privacyUrl))
        }
        (getCachedView(R.id.tv_setting6) as TextView).clickWithTrigger {
            val agreementUrl = SPUtils.getData("user_agreement", "", "key")
            AnkoInternals.internalStartActivity(activity, Web3Activity::class.java, arrayOf(Web3Activity.urlKey to agreementUrl))
        }
        (getCachedView(R.id.tv_setting7) as TextView).clickWithTrigger {
            CacheTool().clearAllCache(activity)
            // The toast is posted 800 ms later on the current thread's looper, after clearAllCache
            // has already returned.
            Handler().postDelayed({ SPUtils.toastLong("清理完成") }, 800)
        }
        (getCachedView(R.id.tv_setting8) as TextView).clickWithTrigger {
            AnkoInternals.internalStartActivity(activity, SettingActivity::class.java, emptyArray())
        }
        // JavaScript is turned on for pages that the customer service dialog loads into this view.
        val webSettings = (getCachedView(R.id.webView) as WebView).settings
        webSettings.javaScriptEnabled = true
        (getCachedView(R.id.webView) as WebView).webViewClient =
            object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    url: String
                ): Boolean {
                    // 非 http 链接交给系统打开
                    return if (!url.startsWith("http")) {
                        // A URL without the http prefix, such as a custom scheme link, goes to the
                        // system as an ACTION_VIEW intent. https links also pass the prefix test,
                        // so they stay in the WebView.
                        val intent =
                            Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        // A scheme that no installed app handles is dropped.
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                        }
                        // Returning true stops the WebView from loading the URL itself, whether or
                        // not an app took the intent.
                        return true
                    } else {
                        // http and https URLs get the default handling, which lets the WebView
                        // load them.
                        super.shouldOverrideUrlLoading(view, url)
                    }
                }
            }
    }

    // 获取推荐产品并展示
    fun loadProducts() {
        // The request sends the package name, the channel and the version code. It runs on the io
        // scheduler and is delivered on the main thread.
        val appPackageName = "cn.selronor.eyevision"
        val channelName = ChannelTool.getChannelName(MyApp.getInstance())
        val versionCode = MyApp.getInstance().getVersionCode(MyApp.getInstance())
        requests.add(RetrofitUtil.retrofitService.getProductList(appPackageName, channelName, versionCode).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                // Only a msg of "ok" touches the views. Any other reply leaves both rows in their
                // previous state.
                if ("ok" == it.msg) {
                    val list = it.data
                    // For example, a list of one product shows ll_p_1 and hides ll_p_2, and an
                    // empty list hides both rows.
                    if (list.isNotEmpty() && list.size > 0) {
                        (getCachedView(R.id.ll_p_1) as LinearLayout).visibility = View.VISIBLE
                        val bean = list[0]
                        (getCachedView(R.id.iv_p_1) as ImageView).loadDefaultImage(bean.img)
                        (getCachedView(R.id.ll_p_1) as LinearLayout).clickWithTrigger {
                            // With no stored token, a tap opens the phone login flow instead of
                            // the product.
                            if (SPUtils.getData("token", "").isEmpty()) {
                                GetPhoneTool().initPhonePager(activity)
                            } else {
                                // A visit is reported with the product id before the navigation
                                // starts.
                                ProductTool {}.postUV(bean.id)
                                // ProductsActivity starts first and the web page second, so the
                                // page sits on top and back returns to the product list.
                                AnkoInternals.internalStartActivity(activity, ProductsActivity::class.java, emptyArray())
                                AnkoInternals.internalStartActivity(activity, Web3Activity::class.java, arrayOf(Web3Activity.urlKey to bean.url, Web3Activity.titleKey to bean.title))
                            }
                        }
                        (getCachedView(R.id.tv_closeqq) as TextView).clickWithTrigger {
                            (getCachedView(R.id.ll_p_1) as LinearLayout).visibility = View.GONE
                        }
                    } else {
                        (getCachedView(R.id.ll_p_1) as LinearLayout).visibility = View.GONE
                    }

                    if (list.isNotEmpty() && list.size > 1) {
                        (getCachedView(R.id.ll_p_2) as LinearLayout).visibility = View.VISIBLE
                        // The second product gets a circular image, and it has no close control of
                        // its own.
                        val bean = list[1]
                        (getCachedView(R.id.iv_p_2) as ImageView).loadCircleImage(bean.img)
                        (getCachedView(R.id.ll_p_2) as LinearLayout).clickWithTrigger {
                            if (SPUtils.getData("token", "").isEmpty()) {
                                GetPhoneTool().initPhonePager(activity)
                            } else {
                                ProductTool {}.postUV(bean.id)
                                AnkoInternals.internalStartActivity(activity, ProductsActivity::class.java, emptyArray())
                                AnkoInternals.internalStartActivity(activity, Web3Activity::class.java, arrayOf(Web3Activity.urlKey to bean.url, Web3Activity.titleKey to bean.title))
                            }
                        }
                    } else {
                        (getCachedView(R.id.ll_p_2) as LinearLayout).visibility = View.GONE
                    }
                }
            }, ErrorIgnoreConsumer))
    }


    /**
     * Handles the wallet reply. fragment must be set before invoke runs, as onResume does with
     * also, or the lateinit read throws.
     */
    class MoneyCallback : Function1<WalletBean, Unit> {
        lateinit var fragment: MeFragment
        override fun invoke(it: WalletBean) {
            if ("ok" == it.msg) {
                (fragment.getCachedView(R.id.tv_m1) as TextView).text = it.data.tgold.toString()
                (fragment.getCachedView(R.id.tv_m2) as TextView).text = it.data.total.toString()
                (fragment.getCachedView(R.id.tv_m3) as TextView).text = it.data.cashBalance.toString()
            } else {
                // A reply whose msg is not "ok" leaves the amounts unchanged and shows msg as a
                // toast.
                SPUtils.toastLong(it.msg)
            }
        }
    }

    /**
     * Shows the error text of a failed wallet request as a toast.
     */
    object MoneyErrorCallback : Function1<String, Unit> {
        override fun invoke(it: String) {
            SPUtils.toastLong(it)
        }
    }

    override fun getLayoutId() = R.layout.fragment_me

    /**
     * Drops any product-list error, so a failed request leaves the rows as the layout defines
     * them.
     */
    object ErrorIgnoreConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
        }
    }


    /**
     * Holds the stored phone number. An empty value means the user is treated as logged out.
     */
    var phone = ""

    fun showDialogKf() {
        // The dialog holds a tip text and a close icon, and both dismiss it.
        CustomDialog(activity, R.layout.dialog_kf) { dialog ->
            val tvSayTip = dialog.findViewById<TextView>(R.id.tv_say_tip)
            val ivClose = dialog.findViewById<ImageView>(R.id.iv_close)

            tvSayTip.clickWithTrigger {
                // The value is read again at tap time and loaded into the fragment's WebView. The
                // client set in initData sends any non-http value to the system.
                val qq = SPUtils.getData("customer_service", "", "key")
                if (qq.isNotEmpty()){
                    (getCachedView(R.id.webView) as WebView).loadUrl(qq)
                }
                dialog.dismiss()
            }
            ivClose.clickWithTrigger { dialog.dismiss() }
        }.show()
    }

    override fun onResume() {
        super.onResume()
        phone = SPUtils.getData("phone", "")
        // The wallet is fetched only while a token is stored, on every resume.
        if (SPUtils.getData("token", "").isNotEmpty()) {
            RetrofitUtil.retrofitService.getWallet().addScheduler()
                .resultSubscribe(MoneyCallback().also { it.fragment = this }, MoneyErrorCallback)
        }
        if (phone.isNotEmpty()) {
            // The first three characters and everything from index 7 are kept. For example,
            // 13812345678 becomes 138****5678.
            val maskedPhone = phone.subSequence(0, 3).toString() + "****" + phone.subSequence(7, phone.length).toString()
            (getCachedView(R.id.tv_name) as TextView).text = maskedPhone
            (getCachedView(R.id.rl_name) as RelativeLayout).isEnabled = false
        }else{
            (getCachedView(R.id.tv_name) as TextView).text = "请登录"
            (getCachedView(R.id.rl_name) as RelativeLayout).isEnabled = true
            (getCachedView(R.id.rl_name) as RelativeLayout).clickWithTrigger {
                GetPhoneTool().initPhonePager(activity)
            }
        }
    }

    /**
     * Maps a resource id to its view. The map is created lazily on the first lookup.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun clearCachedViews() {
        viewCache?.clear()
    }
    fun getCachedView(resId: Int): View? {
        if(viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache?.get(resId)
        // A null entry, whether never cached or stored as null, triggers a fresh findViewById.
        if (null == view){
            // Before the view exists, the method returns null and caches nothing.
            val root = getView() ?: return null
            view = root.findViewById(resId)
            // A missing id caches null, so later calls retry the lookup.
            viewCache?.put(resId, view)
        }
        return view
    }

    override fun onDestroyView() {
        // The subscription is disposed before the view is torn down. The cache is then emptied so
        // that a recreated layout never gets views from the old hierarchy.
        requests.clear()
        super.onDestroyView()
        clearCachedViews()
    }
}
