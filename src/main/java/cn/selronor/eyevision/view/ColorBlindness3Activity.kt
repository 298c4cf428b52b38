/*
 * Shows the result screen of a colour-vision test. It fills ad slots, a greeting and profile
 * figures from stored preferences, and a severity verdict from the grade passed in the launching
 * intent. It also asks the server for a promoted product on a background thread and shows it on
 * the main thread. A dialog must return 1 before the result panel replaces the first panel.
 */
package cn.selronor.eyevision.view

import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout

import cn.selronor.eyevision.R
import cn.selronor.eyevision.app.MyApp
import cn.selronor.eyevision.base.BaseActivity
import cn.selronor.eyevision.net.RetrofitUtil
import cn.selronor.eyevision.tool.ChannelTool
import cn.selronor.eyevision.tool.GetPhoneTool
import cn.selronor.eyevision.tool.HYTool
import cn.selronor.eyevision.tool.ProductTool
import cn.selronor.eyevision.tool.SPUtils
import cn.selronor.eyevision.tool.TimeTool
import cn.selronor.eyevision.tool.clickWithTrigger
import cn.selronor.eyevision.tool.dp2px
import cn.selronor.eyevision.tool.loadCircleImage
import cn.selronor.eyevision.tool.setDrawableRight
import cn.selronor.eyevision.tool.csj.BannerTool
import cn.selronor.eyevision.tool.csj.FeedTool2

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_colorblindness3.*

import org.jetbrains.anko.startActivity

class ColorBlindness3Activity : BaseActivity() {
    companion object {
        /**
         * Intent extra name for the integer grade that initData reads; callers must put the grade
         * under this key.
         */
        var gradeKey = "grade"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_colorblindness3
    }
    override fun initData() {
        super.initData()
        // Ad containers are filled only when the stored switch equals 1, and the default of 1
        // means ads are on when nothing is stored.
        if (SPUtils.getData("csj_switch", 1, "key") == 1) {
            BannerTool.setBanner(fl_acb3_1, this, 0, 0)
            BannerTool.setBanner(fl_acb3_2, this, 0, 0)
            FeedTool2.setFeedRecycler(ffl_acb3_1, activity)
            FeedTool2.setFeedRecycler(ffl_acb3_4, activity)
            FeedTool2.setFeedRecycler(ffl_acb3_2, activity, 170, 180)
            FeedTool2.setFeedRecycler(ffl_acb3_3, activity, 170, 180)
        }
        val phone = SPUtils.getData("phone", "")
        // Profile values are stored under keys prefixed with the saved phone number, so each
        // number keeps its own sex, age, weight and height.
        val sex = SPUtils.getData("${phone}sex", "", "key")
        if (sex.isNullOrEmpty()) {
            tv_info1cb3.text = "你好"
        } else {
            // Only the exact value "男" picks the man greeting and image; any other non-empty value
            // falls to the woman branch.
            if (sex == "男") {
                tv_info1cb3.text = "你好，男士"
                iv_headcb3.setImageResource(R.mipmap.man)
            } else {
                tv_info1cb3.text = "你好，女士"
                iv_headcb3.setImageResource(R.mipmap.woman)
            }
        }
        // Missing values default to 0, so a user without a profile sees 0 in all three fields.
        val age = SPUtils.getData("${phone}age", 0, "key")
        val weight = SPUtils.getData("${phone}weight", 0, "key")
        val height = SPUtils.getData("${phone}height", 0, "key")
        tv_info2cb3.text = "${age}"
        tv_info3cb3.text = "${weight}"
        tv_info4cb3.text = "${height}"
        val llHeight = this.dp2px(175)
        // Width is the stored screen width, or 640 when none is stored, minus 80 dp; if dp2px(80)
        // returned 240 on a 1080-wide screen, the row would be 840 wide and 175 dp tall.
        val llWidth = SPUtils.getData("screen_width", 640,"key") - this.dp2px(80)
        ll_cb3_3.layoutParams = LinearLayout.LayoutParams(llWidth, llHeight)
        ll_cb3_3.clickWithTrigger {
            // Tapping the row scrolls the horizontal scroll view to its right end.
            ll_cb3_2.fullScroll(HorizontalScrollView.FOCUS_RIGHT)
        }
        ll_cb3_4.clickWithTrigger {
            // Only a dialog result of 1 hides the first panel and shows the result panel; any
            // other result leaves the screen unchanged.
            HYTool.showDialog(this) {
                if (it == 1) {
                    ll_cb3_1.visibility = LinearLayout.GONE
                    ll_result_3.visibility = LinearLayout.VISIBLE
                }
            }
        }
        loadProductData()
        // Grade up to 20 is normal, up to 44 mild, above that severe
        val grade = intent.getIntExtra(gradeKey, 0)
        if (grade <= 20) {
            tv_result_1cb3.text = "正常"
            tv_result_2cb3.text = "同龄均值：等于均值"
            tv_result_2cb3.setDrawableRight(0)
            iv_result_p_2.visibility = ImageView.VISIBLE
            tv_cb3_tip.text = "恭喜您，经过系统的检测，您的眼睛十分健康"
        } else if (grade <= 44){
            tv_result_1cb3.text = "轻微色盲"
            tv_result_2cb3.text = "同龄均值：大于均值"
            tv_result_2cb3.setDrawableRight(R.mipmap.quan_red)
            iv_result_p_1.visibility = ImageView.VISIBLE
            tv_cb3_tip.text = "经过系统的检测，您的眼睛患有色盲的机率是略高同龄均值的"
        } else {
            tv_result_2cb3.setDrawableRight(R.mipmap.quan_red)
            tv_result_1cb3.text = "严重色盲"
            tv_result_2cb3.text = "同龄均值：大于均值"
            iv_result_p_3.visibility = ImageView.VISIBLE
            tv_cb3_tip.text = "经过系统的检测，您的眼睛患有色盲的机率是高于同龄均值的"
        }
        // The current time in milliseconds is passed as a string and formatted for display as the
        // test time.
        val result_time = TimeTool().timestampToTime(System.currentTimeMillis().toString(),"yyyy.MM.dd HH:mm")
        tv_result_time_3cb3.text = result_time
    }
    fun loadProductData() {
        val channel = ChannelTool.getChannelName(MyApp.getInstance())
        val versionCode = MyApp.getInstance().getVersionCode(MyApp.getInstance())
        RetrofitUtil.retrofitService.getProducts("cn.selronor.eyevision", channel, versionCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.msg == "ok") {
                        val data = it.data
                        // The product row is shown only when the list has at least two items, yet
                        // it displays and opens the first item.
                        if (!data.isEmpty() && data.size > 1) {
                            ll_p_2cb3.visibility = LinearLayout.VISIBLE
                            val item = data[0]
                            iv_p_2cb3.loadCircleImage(item.img)
                            ll_p_2cb3.clickWithTrigger {
                                val token = SPUtils.getData("token", "")
                                // With no stored token, the tap starts phone sign-in instead of
                                // opening the product.
                                if (token.isNullOrEmpty()) {
                                    GetPhoneTool().initPhonePager(this)
                                } else {
                                    ProductTool{}.postUV(item.id)
                                    // Both screens start in order, so the product web page sits
                                    // above the product list and Back returns to the list.
                                    startActivity<ProductsActivity>()
                                    startActivity<Web3Activity>(Web3Activity.urlKey to item.url, Web3Activity.titleKey to item.title)
                                }
                            }
                        } else {
                            ll_p_2cb3.visibility = LinearLayout.GONE
                        }
                    }
                }, ErrorConsumer.errorHandler)
    }
    /**
     * Ignores every error from the product request, so a failed call just leaves the product row
     * in its layout state and RxJava's missing-handler error path is never reached.
     */
    class ErrorConsumer private constructor(): Consumer<Throwable> {
        override fun accept(t: Throwable) { }
        companion object {
            val errorHandler = ErrorConsumer()
        }
    }
}
