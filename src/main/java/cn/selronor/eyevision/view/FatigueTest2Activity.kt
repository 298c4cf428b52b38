/*
 * Shows the result screen of an eye-fatigue test: it fills ad slots, greets the user from stored
 * profile values, turns the grade passed in the launching intent into one of three result levels,
 * and fetches a product promotion. initData does all setup in one pass, reading stored values
 * through SPUtils, with profile keys prefixed by the stored phone value. loadProducts runs its
 * request on the io scheduler and updates views back on the Android main thread, after the rest of
 * initData has finished. Callers must put the grade extra under the key returned by getGradeKey().
 */
package cn.selronor.eyevision.view

import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.selronor.eyevision.R
import cn.selronor.eyevision.app.MyApp
import cn.selronor.eyevision.base.BaseActivity
import cn.selronor.eyevision.net.RetrofitUtil
import cn.selronor.eyevision.self_view.FeedFrameLayout
import cn.selronor.eyevision.tool.ChannelTool
import cn.selronor.eyevision.tool.GetPhoneTool
import cn.selronor.eyevision.tool.HYTool
import cn.selronor.eyevision.tool.ProductTool
import cn.selronor.eyevision.tool.SPUtils
import cn.selronor.eyevision.tool.TimeTool
import cn.selronor.eyevision.tool.clickWithTrigger
import cn.selronor.eyevision.tool.csj.BannerTool
import cn.selronor.eyevision.tool.csj.FeedTool2
import cn.selronor.eyevision.tool.dp2px
import cn.selronor.eyevision.tool.loadCircleImage
import cn.selronor.eyevision.tool.setDrawableRight

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.jetbrains.anko.startActivity

class FatigueTest2Activity : BaseActivity() {
    override fun initData() {
        super.initData()

        // With a default of 1, the ad slots are filled unless a different value has been stored
        // under this key.
        val csjSwitch = SPUtils.getData("csj_switch",1,"key")

        //广告
        if (csjSwitch==1){
            BannerTool.setBanner(findViewById<FrameLayout>(R.id.fl_ft2_1),this,0,0)
            BannerTool.setBanner(findViewById<FrameLayout>(R.id.fl_ft2_2),this,0,0)
            FeedTool2.setFeedRecycler(findViewById<FeedFrameLayout>(R.id.ffl_ft2_1),activity)
            FeedTool2.setFeedRecycler(findViewById<FeedFrameLayout>(R.id.ffl_ft2_4),activity)
            // Only these two feed slots pass the extra pair of size arguments; the other two use
            // FeedTool2's defaults.
            FeedTool2.setFeedRecycler(findViewById<FeedFrameLayout>(R.id.ffl_ft2_2),activity,170,180)
            FeedTool2.setFeedRecycler(findViewById<FeedFrameLayout>(R.id.ffl_ft2_3),activity,170,180)
        }

        val phone = SPUtils.getData("phone","")

        //头像
        val sex = SPUtils.getData("$phone" + "sex", "","key")
        // A null or empty sex value gets a plain greeting and leaves the head image unchanged.
        if (!sex.isNullOrEmpty()) {
            if (sex == "男") {
                findViewById<TextView>(R.id.tv_info1f2).text =
                    "你好，男士"
                findViewById<ImageView>(R.id.iv_headf2).setImageResource(R.mipmap.head_3)
            } else {
                findViewById<TextView>(R.id.tv_info1f2).text =
                    "你好，女士"
                findViewById<ImageView>(R.id.iv_headf2).setImageResource(R.mipmap.head_4)
            }
        } else {
            findViewById<TextView>(R.id.tv_info1f2).text =
                "你好"
        }

        //个人信息
        val age = SPUtils.getData("$phone" + "age", 0,"key")
        val weight = SPUtils.getData("$phone" + "weight",0,"key")
        val height = SPUtils.getData("$phone" + "height", 0,"key")
        findViewById<TextView>(R.id.tv_info2f2).text = "$age"
        findViewById<TextView>(R.id.tv_info3f2).text =
            "$weight"
        findViewById<TextView>(R.id.tv_info4f2).text = "$height"

        // The request is asynchronous, so the product panel fills in later, independent of the
        // result text set below.
        loadProducts()

        //结果
         val grade = intent.getIntExtra(gradeKey,0)
        // Bands: up to 10 is normal, 11 to 22 is mild fatigue, above 22 is severe; a grade of 15
        // fails the first check and passes the second.
        if (grade<=10){
            findViewById<TextView>(R.id.tv_result_1).text = "正常"
            findViewById<TextView>(R.id.tv_result_2).apply {
                text = "同龄均值：小于均值"
                // Passing 0 removes any right-side drawable, unlike the severe branch, which shows
                // an icon.
                setDrawableRight(0)
            }
            findViewById<ImageView>(R.id.iv_result_pro2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_ft2_tip).text =
                    "你的眼睛状态还不错，但由于生活工作的压力，可能还会出现眼睛疲劳症状，所以你要继续保持好的习惯。"

        }else if (grade<=22){
            findViewById<TextView>(R.id.tv_result_1).text = "轻微疲劳"
            findViewById<TextView>(R.id.tv_result_2).apply {
                text = "同龄均值：等于均值"
                setDrawableRight(0)
            }
            findViewById<ImageView>(R.id.iv_result_pro1).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_ft2_tip).text =
                    "日常的忙碌让眼睛出现干涩、血丝等问题。这时应让眼睛休息一下，并且养成睡眠充足的习惯，让疲劳得到缓解。"

        }else{
            findViewById<TextView>(R.id.tv_result_2).apply{
                setDrawableRight(R.mipmap.icon_top)
                text = "同龄均值：大于均值"
            }
            findViewById<TextView>(R.id.tv_result_1).text = "严重疲劳"
            findViewById<ImageView>(R.id.iv_result_pro3).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_ft2_tip).text =
                "视疲劳已经跟随你的眼睛，挥之不去。视疲劳除了让气色看起来差以外，还很容易造成其他眼部疾病，应立即改变不良的用眼习惯，并及时到眼科医院检查就诊。"
        }


        //当前时间
        val time =
            TimeTool().timestampToTime(
                System.currentTimeMillis().toString(),
                "yyyy.MM.dd HH:mm"
            )
        findViewById<TextView>(R.id.tv_result_time).text = time

        val panelHeight = dp2px(this, 175)
        // The width defaults to 640 when no screen width is stored; the panel is that width minus
        // 80 dp, and 175 dp tall.
        val screenWidth = SPUtils.getData("screen_width", 640,"key")
        val width = screenWidth - dp2px(this, 80)
        // Replacing the layout params assumes hy_3's parent is a LinearLayout.
        findViewById<RelativeLayout>(R.id.hy_3).layoutParams =
            LinearLayout.LayoutParams(width, panelHeight)
        //指标
        findViewById<RelativeLayout>(R.id.hy_3).clickWithTrigger {
            // Tapping the panel scrolls the horizontal container to its right end.
            findViewById<HorizontalScrollView>(R.id.hy_2).fullScroll(View.FOCUS_RIGHT)
        }

        //开始分析
        findViewById<LinearLayout>(R.id.hy_4).clickWithTrigger {
            // Only a callback value of 1 swaps the intro section for the result section; any other
            // value leaves both as they are.
            HYTool.showDialog(this) { p ->
                if (p == 1) {
                    findViewById<LinearLayout>(R.id.hy_1).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.hy_result_1).visibility = View.VISIBLE
                }
            }
        }

    }

    private fun loadProducts (){
        val umStr = ChannelTool.getChannelName(MyApp.getInstance())
        // The request sends the package name, the channel name and the app version code.
        RetrofitUtil.retrofitService.getProducts("cn.selronor.eyevision",umStr,MyApp.getInstance().getVersionCode(
            MyApp.getInstance())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // A response whose msg is not "ok", or a failed request (the error handler is empty),
            // leaves the product panel untouched.
            if (it.msg =="ok"){
                val products = it.data
                // The panel is shown only when at least two products come back, and only the first
                // one is used.
                if (products.isNotEmpty()&&products.size>1){
                    findViewById<LinearLayout>(R.id.ll_p_2f2).visibility = View.VISIBLE
                    val product = products[0]
                    findViewById<ImageView>(R.id.iv_p_2f2).loadCircleImage(product.img)
                    findViewById<LinearLayout>(R.id.ll_p_2f2).clickWithTrigger {
                        val tokenStr = SPUtils.getData(
                            "token",
                            ""
                        )
                        // Without a stored token, the phone-login flow opens and no UV is posted.
                        if (tokenStr.isNullOrEmpty()) {
                            GetPhoneTool().initPhonePager(this)
                            return@clickWithTrigger
                        } else {
                            ProductTool {}.postUV(product.id)
                            // ProductsActivity starts first and Web3Activity second, so the
                            // product page opens on top of the product list.
                            startActivity<ProductsActivity>()
                            startActivity<Web3Activity>(Web3Activity.urlKey to product.url, Web3Activity.titleKey to product.title)
                        }
                    }

                }else{
                    findViewById<LinearLayout>(R.id.ll_p_2f2).visibility = View.GONE
                }

            }
        }, {})
    }

    /**
     * Supplies the layout that holds every view id looked up in initData.
     */
    override fun getLayoutId(): Int
        = R.layout.activity_ft2

    companion object{
        /**
         * Launchers use getGradeKey() to write the grade extra, so this key and the read in
         * initData always match.
         */
        private var gradeKey = "grade"

        fun getGradeKey() = gradeKey
    }
}
