/*
 * Builds a vision-test result screen from per-eye values and answer counts passed in the launching
 * Intent, plus profile fields read from preferences under keys prefixed by the saved phone.
 * initData shows ad containers when a stored switch allows it and starts an asynchronous product
 * request. It fills in the greeting and profile, then wires two dialog-gated panels that share
 * clickCount. It then turns each eye's value into a label and degree, an overall summary and a
 * tip. The product request runs on the io scheduler and is delivered on the main thread, and its
 * subscription sits in requests until onDestroy disposes it.
 */
package cn.selronor.eyevision.view

import android.view.View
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
import cn.selronor.eyevision.tool.setDrawableRight
import cn.selronor.eyevision.tool.loadCircleImage
import cn.selronor.eyevision.tool.csj.BannerTool
import cn.selronor.eyevision.tool.csj.FeedTool2

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_visual_test4.*

import org.jetbrains.anko.startActivity

class VisualTest4Activity : BaseActivity() {
    /**
     * These are Intent extra names. A caller must put doubles under leftExtra and rightExtra and
     * ints under the other four, because they are read with getDoubleExtra and getIntExtra, and a
     * value of another type yields the default.
     */
    companion object {
        var leftExtra = "left"
        var rightExtra = "right"
        var leftOneExtra = "left1"
        var leftTwoExtra = "left2"
        var rightOneExtra = "right1"
        var rightTwoExtra = "right2"
    }

    /**
     * The 5.0 defaults match the getDoubleExtra defaults, so a missing value lands in the normal
     * bands.
     */
    var leftEyeValue = 5.0
    var rightEyeValue = 5.0
    private var leftOneCount = 0
    private var leftTwoCount = 0
    private var rightOneCount = 0
    private var rightTwoCount = 0
    /**
     * Set by the per-eye when blocks in initData and shown in tv_vt_1_3 and tv_vt_1_4, so these
     * must be assigned before those texts are set.
     */
    private var leftDegree = 0
    private var rightDegree = 0
    /**
     * Counts dialog confirmations across both ll_vt_6 and ll_vt_5. When the total reaches 2, for
     * example one confirmation on each, ll_vt_3 is hidden.
     */
    private var clickCount = 0
    /**
     * Holds the product request so onDestroy can cancel it.
     */
    private val requests = CompositeDisposable()

    override fun getLayoutId(): Int {
        return R.layout.activity_visual_test4
    }

    override fun initData() {
        super.initData()

        // The banners and feeds load only when csj_switch equals 1. The default of 1 means they
        // also load when nothing is stored.
        if (SPUtils.getData("csj_switch", 1, "key") == 1) {
            BannerTool.setBanner(fl_vt4_1, this, 0, 0)
            BannerTool.setBanner(fl_vt4_2, this, 0, 0)
            FeedTool2.setFeedRecycler(ffl_vt4_1, getActivity())
            FeedTool2.setFeedRecycler(ffl_vt4_4, getActivity())
            FeedTool2.setFeedRecycler(ffl_vt4_2, getActivity(), 170, 180)
            FeedTool2.setFeedRecycler(ffl_vt4_3, getActivity(), 170, 180)
        }

        // The request is asynchronous, so the rest of initData runs before any product data
        // arrives.
        loadProductData()

        // With no saved phone, the empty default makes the profile keys plain "sex", "age" and so
        // on.
        val phone = SPUtils.getData("phone", "")
        val sex = SPUtils.getData("${phone}sex", "", "key")

        // Any non-empty value other than "男" takes the last branch.
        if (sex.isNullOrEmpty()) {
            tv_vt4_1.text = "你好"
        } else if (sex == "男") {
            tv_vt4_1.text = "你好，男士"
            iv_vt4_head.setImageResource(R.mipmap.banner_3)
        } else {
            tv_vt4_1.text = "你好，女士"
            iv_vt4_head.setImageResource(R.mipmap.banner_4)
        }

        // Missing profile ints default to 0, so they display as "0".
        tv_vt4_2.text = SPUtils.getData("${phone}age", 0, "key").toString()
        tv_vt4_3.text = SPUtils.getData("${phone}weight", 0, "key").toString()
        tv_vt4_4.text = SPUtils.getData("${phone}height", 0, "key").toString()

        // Only a dialog result of 1 swaps ll_vt_6 for ll_vt_2. Any other result changes nothing.
        ll_vt_6.clickWithTrigger {
            HYTool.showDialog(this) {
                if (it == 1) {
                    clickCount++
                    ll_vt_6.visibility = View.GONE
                    ll_vt_2.visibility = View.VISIBLE
                    if (clickCount == 2) {
                        ll_vt_3.visibility = View.GONE
                    }
                }
            }
        }

        // The width is the stored screen_width (default 640) minus 80dp in pixels. For example, a
        // width of 1080 with dp2px(80) returning 240 gives 840.
        val marginValue = dp2px(80)
        val imgHeight = dp2px(175)
        val imgWidth = SPUtils.getData("screen_width", 640, "key") - marginValue
        // A new LinearLayout.LayoutParams replaces any margins or weight ll_vt_4 had, and only
        // fits a LinearLayout parent.
        ll_vt_4.layoutParams = LinearLayout.LayoutParams(imgWidth, imgHeight)
        ll_vt_4.clickWithTrigger {
            // fullScroll on ll_vt_7 jumps its content to the right edge.
            ll_vt_7.fullScroll(View.FOCUS_RIGHT)
        }

        // Mirrors ll_vt_6: a result of 1 swaps ll_vt_7 for ll_vt_1 and adds to the shared
        // clickCount.
        ll_vt_5.clickWithTrigger {
            HYTool.showDialog(this) {
                if (it == 1) {
                    clickCount++
                    ll_vt_7.visibility = View.GONE
                    ll_vt_1.visibility = View.VISIBLE
                    if (clickCount == 2) {
                        ll_vt_3.visibility = View.GONE
                    }
                }
            }
        }


        // Missing extras fall back to 5.0 and 0, which reach the "正常" branches below.
        leftEyeValue = intent.getDoubleExtra(leftExtra, 5.0)
        rightEyeValue = intent.getDoubleExtra(rightExtra, 5.0)
        leftOneCount = intent.getIntExtra(leftOneExtra, 0)
        leftTwoCount = intent.getIntExtra(leftTwoExtra, 0)
        rightOneCount = intent.getIntExtra(rightOneExtra, 0)
        rightTwoCount = intent.getIntExtra(rightTwoExtra, 0)


        //左眼第一项
        when {
            // Bands are tested top-down, so the first match wins. For 4.3, the tests <=4 and <=4.2
            // fail and <=4.5 matches, giving degree 350. Only the three lowest bands get the
            // wrong2 icon; the others pass 0.
            leftEyeValue <= 4 -> {
                leftDegree = 650
                tv_vt_2.text = "左：重度近视"
                tv_vt_2.setDrawableRight(R.mipmap.wrong2)
            }
            leftEyeValue <= 4.2 -> {
                leftDegree = 500
                tv_vt_2.text = "左：严重近视"
                tv_vt_2.setDrawableRight(R.mipmap.wrong2)
            }
            leftEyeValue <= 4.5 -> {
                leftDegree = 350
                tv_vt_2.text = "左：一般近视"
                tv_vt_2.setDrawableRight(R.mipmap.wrong2)
            }
            leftEyeValue <= 4.8 -> {
                leftDegree = 150
                tv_vt_2.text = "左：有点近视"
                tv_vt_2.setDrawableRight(0)
            }
            else -> {
                leftDegree = 0
                tv_vt_2.text = "左：正常"
                tv_vt_2.setDrawableRight(0)
            }
        }

        //右眼第一项
        when {
            // The same thresholds as the left eye. Changing a band means editing both blocks and
            // the summary.
            rightEyeValue <= 4 -> {
                rightDegree = 650
                tv_vt_3.text = "右：重度近视"
                tv_vt_3.setDrawableRight(R.mipmap.wrong2)
            }
            rightEyeValue <= 4.2 -> {
                rightDegree = 500
                tv_vt_3.text = "右：严重近视"
                tv_vt_3.setDrawableRight(R.mipmap.wrong2)
            }
            rightEyeValue <= 4.5 -> {
                rightDegree = 350
                tv_vt_3.text = "右：一般近视"
                tv_vt_3.setDrawableRight(R.mipmap.wrong2)
            }
            rightEyeValue <= 4.8 -> {
                rightDegree = 150
                tv_vt_3.text = "右：有点近视"
                tv_vt_3.setDrawableRight(0)
            }
            else -> {
                rightDegree = 0
                tv_vt_3.text = "右：正常"
                tv_vt_3.setDrawableRight(0)
            }
        }

        //左眼第二项
        tv_vt_1_1.text = leftEyeValue.toString()
        // The degree strings come from the when blocks above, so those must run first.
        tv_vt_1_3.text = leftDegree.toString()
        //右眼第二项
        tv_vt_1_2.text = rightEyeValue.toString()
        tv_vt_1_4.text = rightDegree.toString()

        //左眼第三项
        tv_vt_2_1.text = leftEyeValue.toString()
        // The counts are shown as received and are not checked against each other.
        tv_vt_2_2.text = "正确: $leftOneCount"
        tv_vt_2_3.text = "错误：$leftTwoCount"
        //右眼第三项
        tv_vt_2_4.text = rightEyeValue.toString()
        tv_vt_2_5.text = "正确: $rightOneCount"
        tv_vt_2_6.text = "错误：$rightTwoCount"

        //总结
        when {
            // Either eye at or below 4.0 decides the summary, whatever the other eye reads.
            leftEyeValue <= 4.0 || rightEyeValue <= 4.0 -> {
                tv_vt_1.text = "重度近视"
                iv_vt_3.visibility = View.VISIBLE
            }
            // The summary uses strict < at 4.5 and 4.8 while the per-eye labels use <=, so a value
            // of exactly 4.5 reads "一般近视" both per eye and here, through the next branch; the
            // worst eye decides the summary because each branch tests either eye.
            leftEyeValue < 4.5 || rightEyeValue < 4.5 -> {
                tv_vt_1.text = "严重近视"
                iv_vt_3.visibility = View.VISIBLE
            }
            leftEyeValue < 4.8 || rightEyeValue < 4.8 -> {
                tv_vt_1.text = "一般近视"
                iv_vt_1.visibility = View.VISIBLE
            }
            // For example, left 4.9 and right 5.1 fail the earlier branches and reach "有点近视". Only
            // both eyes at 5.0 or above reach "正常".
            leftEyeValue < 5.0 || rightEyeValue < 5.0 -> {
                tv_vt_1.text = "有点近视"
                iv_vt_1.visibility = View.VISIBLE
            }
            else -> {
                tv_vt_1.text = "正常"
                iv_vt_2.visibility = View.VISIBLE
            }
        }

        //获取当前时间
        // The timestamp is passed as a millisecond string and formatted as "yyyy.MM.dd HH:mm".
        tv_vt_time_4.text = TimeTool().timestampToTime(System.currentTimeMillis().toString(), "yyyy.MM.dd HH:mm")

        // The tip uses its own bands: <=4.5, below 5.0, and 5.0 or above. The left eye is tested
        // first in each branch. For left 4.6 and right 4.4, the first three branches fail on the
        // left value and the fourth matches.
        if (leftEyeValue <= 4.5 && rightEyeValue <= 4.5) {
            tv_vt4_tip.text = "您的左眼重度近视，右眼重度近视，建议平时健康用眼可以去医院检查一下；"
        } else if (leftEyeValue <= 4.5 && rightEyeValue < 5.0) {
            tv_vt4_tip.text = "您的左眼重度近视，右眼轻微近视，建议平时健康用眼可以去医院检查一下"
        } else if (leftEyeValue <= 4.5 && rightEyeValue >= 5.0) {
            tv_vt4_tip.text = "您的左眼重度近视，右眼视力正常，建议平时健康用眼可以去医院检查一下"
        } else if (leftEyeValue < 5.0 && rightEyeValue <= 4.5) {
            tv_vt4_tip.text = "您的左眼轻微近视，右眼重度近视，建议平时健康用眼可以去医院检查一下；"
        } else if (leftEyeValue < 5.0 && rightEyeValue < 5.0) {
            tv_vt4_tip.text = "您的左眼轻微近视，右眼轻微近视，建议平时健康用眼可以去医院检查一下"
        } else if (leftEyeValue < 5.0 && rightEyeValue >= 5.0) {
            tv_vt4_tip.text = "您的左眼轻微近视，右眼视力正常，建议平时健康用眼"
        } else if (leftEyeValue >= 5.0 && rightEyeValue <= 4.5) {
            tv_vt4_tip.text = "您的左眼视力正常，右眼重度近视，建议平时健康用眼可以去医院检查一下；"
        } else if (leftEyeValue >= 5.0 && rightEyeValue < 5.0) {
            tv_vt4_tip.text = "您的左眼视力正常，右眼轻微近视，建议平时健康用眼"
        } else if (leftEyeValue >= 5.0 && rightEyeValue >= 5.0) {
            tv_vt4_tip.text = "您的左眼视力正常，右眼视力正常，恭喜您眼睛十分健康"
        }


    }

    /**
     * Shows a single product entry in ll_vt4_p_2 when the server returns enough items.
     */
    private fun loadProductData() {
        val context = MyApp.getInstance()
        val channel = ChannelTool.getChannelName(context)
        // The request sends the fixed package name, the channel name and the app version code.
        requests.add(RetrofitUtil.retrofitService.getProducts(
            "cn.selronor.eyevision",
            channel,
            context.getVersionCode(context)
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // Only msg "ok" is acted on. Other responses, and errors (whose handler is empty),
            // leave ll_vt4_p_2 as laid out.
            if (it.msg == "ok") {
                val mData = it.data
                // A list with fewer than two items hides the entry. Otherwise only item 0 supplies
                // the image, id, url and title.
                if (mData.isNullOrEmpty() || mData.size <= 1) {
                    ll_vt4_p_2.visibility = View.GONE
                } else {
                    ll_vt4_p_2.visibility = View.VISIBLE
                    val dataBean = mData[0]
                    iv_vt4_p_2.loadCircleImage(dataBean.img)
                    ll_vt4_p_2.clickWithTrigger {
                        val token = SPUtils.getData("token", "")
                        // Without a stored token, the phone login page opens instead of the
                        // product.
                        if (token.isNullOrEmpty()) {
                            GetPhoneTool().initPhonePager(this)
                        } else {
                            // ProductsActivity starts before Web3Activity, so Web3Activity sits on
                            // top and backing out of it returns to the product list.
                            ProductTool { }.postUV(dataBean.id)
                            startActivity<ProductsActivity>()
                            startActivity<Web3Activity>(
                                Web3Activity.urlKey to dataBean.url,
                                Web3Activity.titleKey to dataBean.title
                            )
                        }
                    }
                }
            }
        }, {

        }))
    }

    override fun onDestroy() {
        // Disposing first cancels a pending request, so its callback cannot touch views after the
        // activity is destroyed.
        requests.dispose()
        super.onDestroy()
    }

}
