/*
 * Fetches a product list from the network and, on the main thread, shows one randomly chosen
 * product in one of two dialog layouts. If the list is empty, the reply is not "ok" or the request
 * fails, it starts the half-screen flow from AdHalfScreenTool instead. fetchProducts hands the
 * result to SuccessConsumer or ErrorConsumer, and these choose between showView1, showView2 and
 * that fallback. The product dialogs' close buttons and every fallback register a listener that
 * opens showView3 when it receives 5, then writes callback_status 0. The stored csj_switch value,
 * read with a default of 1, gates most of the half-screen and feed steps.
 */
package cn.selronor.eyevision.self_view

import android.app.Activity
import cn.selronor.eyevision.R
import cn.selronor.eyevision.app.MyApp
import cn.selronor.eyevision.bean.ProductBean
import cn.selronor.eyevision.net.RetrofitUtil
import cn.selronor.eyevision.tool.ChannelTool
import cn.selronor.eyevision.tool.GetPhoneTool
import cn.selronor.eyevision.tool.ProductTool
import cn.selronor.eyevision.tool.SPUtils
import cn.selronor.eyevision.tool.clickWithTrigger
import cn.selronor.eyevision.tool.loadDefaultImage
import cn.selronor.eyevision.tool.csj.AdHalfScreenTool
import cn.selronor.eyevision.tool.csj.FeedTool
import cn.selronor.eyevision.view.ProductsActivity
import cn.selronor.eyevision.view.Web3Activity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import lib.ui.common.dialog.CustomDialog
import org.jetbrains.anko.internals.AnkoInternals
import kotlin.random.Random
import android.widget.ImageView
import android.widget.TextView

object ProductUtils {

    fun fetchProducts(activity: Activity) {
        // This runs before the request is sent, so it has already happened by the time either
        // consumer calls startHalfScreen.
        AdHalfScreenTool.setHalfScreen()
        val appChannel = ChannelTool.getChannelName(MyApp.getInstance())
        val code = MyApp.getInstance().getVersionCode(MyApp.getInstance())
        // The request runs on the io scheduler and both consumers run on the main thread, which
        // they need because they build and show dialogs.
        RetrofitUtil.retrofitService
            .getProducts("cn.selronor.eyevision", appChannel, code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SuccessConsumer(activity), ErrorConsumer(activity))
    }

    /**
     * Builds the dialog_product1 dialog and fills its image, title and introduction from bean.
     */
    fun showView1(activity: Activity, bean: ProductBean.DataBean) {
        val dialog = CustomDialog(activity, R.layout.dialog_product1) { productDialog ->
            val ivClose = productDialog.findViewById<ImageView>(R.id.dialog_iv_close)
            val ivImg = productDialog.findViewById<ImageView>(R.id.iv_head)
            val tvTitle = productDialog.findViewById<TextView>(R.id.tv_name)
            val tvIntro = productDialog.findViewById<TextView>(R.id.tv_name2)
            val tvShow = productDialog.findViewById<TextView>(R.id.dialog_check)

            ivClose.clickWithTrigger {
                productDialog.dismiss()
                // Closing passes to the half-screen flow only while csj_switch reads 1; otherwise
                // the dialog just disappears.
                if (SPUtils.getData("csj_switch", 1, "key") == 1) {
                    AdHalfScreenTool.startHalfScreen(activity)
                    // The listener opens showView3 only for 5, but it resets callback_status to 0
                    // for any value it receives.
                    AdHalfScreenTool.setOnListener {
                        when (it) {
                            5 -> showView3(activity)
                        }
                        SPUtils.putData("callback_status", 0)
                    }
                }
            }

            tvShow.clickWithTrigger {
                productDialog.dismiss()
                val token = SPUtils.getData("token", "")
                // A missing or empty token sends the user to the GetPhoneTool phone page instead
                // of the product; the product view is then neither reported nor opened.
                if (token.isNullOrEmpty()) {
                    GetPhoneTool().initPhonePager(activity)
                } else {
                    ProductTool { }.postUV(bean.id)
                    // ProductsActivity is started before Web3Activity, so the web page for
                    // bean.url sits on top and Back returns to ProductsActivity.
                    AnkoInternals.internalStartActivity(activity, ProductsActivity::class.java, arrayOf())
                    AnkoInternals.internalStartActivity(activity, Web3Activity::class.java,
                        arrayOf(Web3Activity.urlKey.to(bean.url),
                            Web3Activity.titleKey.to(bean.title)))
                }
            }

            ivImg.loadDefaultImage(bean.img)
            tvTitle.text = bean.title
            tvIntro.text = bean.introduce
        }
        dialog.show()
    }

    /**
     * Follows the same flow as showView1 with dialog_product2, which also shows the title a second
     * time in tv_name3.
     */
    fun showView2(activity: Activity, bean: ProductBean.DataBean) {
        val dialog = CustomDialog(activity, R.layout.dialog_product2) { productDialog ->
            val ivClose = productDialog.findViewById<ImageView>(R.id.dialog_iv_close)
            val ivImg = productDialog.findViewById<ImageView>(R.id.iv_head)
            val tvTitle = productDialog.findViewById<TextView>(R.id.tv_name)
            val tvName = productDialog.findViewById<TextView>(R.id.tv_name3)
            val tvIntro = productDialog.findViewById<TextView>(R.id.tv_name2)
            val tvShow = productDialog.findViewById<TextView>(R.id.dialog_check)

            ivClose.clickWithTrigger {
                productDialog.dismiss()
                // Unlike showView1, this starts the half-screen flow without first reading
                // csj_switch.
                AdHalfScreenTool.startHalfScreen(activity)
                AdHalfScreenTool.setOnListener {
                    when (it) {
                        5 -> showView3(activity)
                    }
                    SPUtils.putData("callback_status", 0)
                }
            }

            tvShow.clickWithTrigger {
                productDialog.dismiss()
                val token = SPUtils.getData("token", "")
                if (token.isNullOrEmpty()) {
                    GetPhoneTool().initPhonePager(activity)
                } else {
                    ProductTool { }.postUV(bean.id)
                    AnkoInternals.internalStartActivity(activity, ProductsActivity::class.java, arrayOf())
                    AnkoInternals.internalStartActivity(activity, Web3Activity::class.java,
                        arrayOf(Web3Activity.urlKey.to(bean.url),
                            Web3Activity.titleKey.to(bean.title)))
                }
            }

            ivImg.loadDefaultImage(bean.img)
            tvTitle.text = bean.title
            tvName.text = bean.title
            tvIntro.text = bean.introduce
        }
        dialog.show()
    }

    /**
     * Does nothing unless csj_switch reads 1; otherwise it shows a dialog whose FeedFrameLayout is
     * filled by FeedTool.
     */
    fun showView3(activity: Activity) {
        if (SPUtils.getData("csj_switch", 1, "key") == 1) {
            val dialog = CustomDialog(activity, R.layout.dialog_product4) { feedDialog ->
                val ivClose = feedDialog.findViewById<ImageView>(R.id.dialog_iv_close)
                val flFeed = feedDialog.findViewById<FeedFrameLayout>(R.id.fl_feed)

                if (SPUtils.getData("csj_switch", 1, "key") == 1) {
                    FeedTool.setFeedRecycler(flFeed, activity)
                }
                // The close button only dismisses this dialog and starts no further flow.
                ivClose.clickWithTrigger {
                    feedDialog.dismiss()
                }
            }
            dialog.show()
        }
    }

    /**
     * Handles a successful response: it shows one product dialog, or falls back to the half-screen
     * flow when msg is not "ok" or there is no data.
     */
    class SuccessConsumer(private val activity: Activity) :
        Consumer<ProductBean> {
        override fun accept(bean: ProductBean) {
            if (bean.msg == "ok") {
                val dataBeans = bean.data
                // type is 0 or 1 and is drawn before the list is checked; 1 selects showView1 and
                // 0 selects showView2, so each layout appears about half the time.
                val type = Random.nextInt(2)
                if (dataBeans != null && dataBeans.isNotEmpty()) {
                    // The index falls in 0 until size, so a three-item list gives 0, 1 or 2, with
                    // each product equally likely.
                    val currentProduct = dataBeans[Random.nextInt(dataBeans.size)]
                    if (type == 1) {
                        showView1(activity, currentProduct)
                    } else {
                        showView2(activity, currentProduct)
                    }
                } else {
                    // A null or empty list is treated like a reply that is not "ok": the
                    // half-screen flow starts when csj_switch reads 1, and nothing is shown
                    // otherwise.
                    if (SPUtils.getData("csj_switch", 1, "key") == 1) {
                        AdHalfScreenTool.startHalfScreen(activity)
                        AdHalfScreenTool.setOnListener {
                            when (it) {
                                5 -> showView3(activity)
                            }
                            SPUtils.putData("callback_status", 0)
                        }
                    }
                }
            } else {
                if (SPUtils.getData("csj_switch", 1, "key") == 1) {
                    AdHalfScreenTool.startHalfScreen(activity)
                    AdHalfScreenTool.setOnListener {
                        when (it) {
                            5 -> showView3(activity)
                        }
                        SPUtils.putData("callback_status", 0)
                    }
                }
            }
        }
    }

    /**
     * Handles any request error with the same half-screen fallback as the success path; the
     * throwable itself is neither inspected nor logged.
     */
    class ErrorConsumer(private val activity: Activity) : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            if (SPUtils.getData("csj_switch", 1, "key") == 1) {
                AdHalfScreenTool.startHalfScreen(activity)
                AdHalfScreenTool.setOnListener {
                    when (it) {
                        5 -> showView3(activity)
                    }
                    SPUtils.putData("callback_status", 0)
                }
            }
        }
    }
}
