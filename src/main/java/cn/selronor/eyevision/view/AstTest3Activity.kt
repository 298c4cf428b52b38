/*
 * Renders an astigmatism test result screen whose wording, letter grade and highlight image depend
 * on an integer passed in the launching Intent. initData fills in the result block, the current
 * time and a greeting plus age, weight and height read from SPUtils under keys prefixed with the
 * stored phone number. When a stored switch allows it, it also fills banner and feed containers,
 * then sizes a swipeable card and wires a dialog that swaps two sub-pages. loadProducts runs a
 * network request on an IO thread and builds a product entry on the main thread from the first
 * returned item.
 */
package cn.selronor.eyevision.view

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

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
import io.reactivex.rxjava3.schedulers.Schedulers

import org.jetbrains.anko.startActivity

class AstTest3Activity: BaseActivity() {
    companion object{
        /**
         * Intent extra name that callers set to the result level: 1 gives the normal result, 2 the
         * borderline one, and any other value the failing one.
         */
        var extraKey = "sel"
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_asttest3
    }
    override fun initData() {
        super.initData()
        // A missing extra defaults to 1, so the screen shows the normal result when no level is
        // passed.
        when(intent.getIntExtra(extraKey,1)){
            1->{
                //合格
                findViewById<TextView>(R.id.tv_ast_1).text = "正常"
                findViewById<TextView>(R.id.tv_ast_2).text = "同龄均值：等于均值"
                findViewById<TextView>(R.id.tv_ast_2).setDrawableRight(0)
                findViewById<ImageView>(R.id.iv_ast_2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_sel_1).text = "A."
                findViewById<ImageView>(R.id.iv_sel_1).setImageResource(R.drawable.shape_asttest_bk1)
                findViewById<TextView>(R.id.tv_ast3_tip).text = "恭喜您，经过系统的检测，您的眼睛十分健康"
            }
            2->{
                //临界
                findViewById<TextView>(R.id.tv_ast_1).text = "可能散光"
                findViewById<TextView>(R.id.tv_ast_2).text = "同龄均值：大于均值"
                findViewById<TextView>(R.id.tv_ast_2).setDrawableRight(R.drawable.icon_asttest_up)
                findViewById<ImageView>(R.id.iv_ast_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_sel_1).text = "B."
                findViewById<ImageView>(R.id.iv_sel_1).setImageResource(R.drawable.shape_asttest_bk2)
                findViewById<TextView>(R.id.tv_ast3_tip).text = "经过系统的检测，您的眼睛患有散光的机率是略高同龄均值的"
            }
            else->{
                //不合格
                findViewById<TextView>(R.id.tv_ast_2).setDrawableRight(R.drawable.icon_asttest_up)
                findViewById<TextView>(R.id.tv_ast_1).text = "很可能散光"
                findViewById<TextView>(R.id.tv_ast_2).text = "同龄均值：大于均值"
                findViewById<ImageView>(R.id.iv_ast_3).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_sel_1).text = "C."
                findViewById<ImageView>(R.id.iv_sel_1).setImageResource(R.drawable.shape_asttest_bk3)
                findViewById<TextView>(R.id.tv_ast3_tip).text = "经过系统的检测，您的眼睛患有散光的机率是高于同龄均值的"
            }
        }

        // Current wall-clock time formatted to minutes, such as "2024.05.01 09:30", shown as the
        // test time.
        val time = TimeTool().timestampToTime(System.currentTimeMillis().toString(),"yyyy.MM.dd HH:mm")
        findViewById<TextView>(R.id.tv_ast_time_3).text = time
        // The switch defaults to 1, so the banner and feed slots are filled unless a different
        // value has been stored.
        if (SPUtils.getData("csj_switch", 1, "key") == 1) {
            BannerTool.setBanner(findViewById(R.id.fl_ast3_1),this,0,0)
            BannerTool.setBanner(findViewById(R.id.fl_ast3_2),this,0,0)
            FeedTool2.setFeedRecycler(findViewById(R.id.ffl_ast3_1),activity)
            FeedTool2.setFeedRecycler(findViewById(R.id.ffl_ast3_4),activity)
            FeedTool2.setFeedRecycler(findViewById(R.id.ffl_ast3_2),activity,170,180)
            FeedTool2.setFeedRecycler(findViewById(R.id.ffl_ast3_3),activity,170,180)
        }


        // With no stored phone the prefix is empty, and the profile keys below fall back to plain
        // "sex", "age", "weight" and "height".
        val phone = SPUtils.getData("phone","") //登录用户手机号

        // 性别
        val sex = SPUtils.getData(phone + "sex", "", "key")
        // Any non-empty value other than "男" gets the female greeting and avatar; an empty value
        // gets only the plain greeting and keeps the layout's default avatar.
        if(!sex.isNullOrEmpty()) {
            if (sex=="男") {
                findViewById<TextView>(R.id.tv_info1ast3).text = "你好，男士"
                findViewById<ImageView>(R.id.iv_headast3).setImageResource(R.drawable.icon_ast_p3)
            } else{
                findViewById<TextView>(R.id.tv_info1ast3).text = "你好，女士"
                findViewById<ImageView>(R.id.iv_headast3).setImageResource(R.drawable.icon_ast_p4)
            }
        } else{
            findViewById<TextView>(R.id.tv_info1ast3).text = "你好"
        }

        // Unset profile values default to 0 and are displayed as "0".
        val age =  SPUtils.getData(phone + "age", 0, "key")
        val weight = SPUtils.getData(phone + "weight", 0, "key")
        val height = SPUtils.getData(phone + "height", 0, "key")
        findViewById<TextView>(R.id.tv_info2ast3).text = age.toString()
        findViewById<TextView>(R.id.tv_info3ast3).text = weight.toString()
        findViewById<TextView>(R.id.tv_info4ast3).text = height.toString()

        loadProducts()
        val h = dp2px(this,175)
        // Card width is the stored screen width minus 80dp; if dp2px(this,80) returns 240, a
        // stored width of 1080 gives 840, and the 640 default applies when nothing is stored.
        val w = SPUtils.getData("screen_width", 640, "key")-dp2px(this,80)
        // The params are LinearLayout.LayoutParams, so this card must sit inside a LinearLayout.
        findViewById<RelativeLayout>(R.id.ll_ast3_3).layoutParams = LinearLayout.LayoutParams(w,h)
        // Tapping the card scrolls the horizontal strip to its right end.
        findViewById<RelativeLayout>(R.id.ll_ast3_3).clickWithTrigger {
            findViewById<HorizontalScrollView>(R.id.ll_ast3_2).fullScroll(HorizontalScrollView.FOCUS_RIGHT)
        }
        findViewById<LinearLayout>(R.id.ll_ast3_4).clickWithTrigger {
            HYTool.showDialog(this,{
                // Only a callback value of 1 hides sub-page 1 and shows sub-page 2; any other
                // value leaves the page unchanged.
                if (it==1){
                    findViewById<LinearLayout>(R.id.ll_ast3_1).visibility = View.GONE  // 子页面1
                    findViewById<LinearLayout>(R.id.ll_ast_3).visibility = View.VISIBLE // 子页面2
                }

            })
        }

    }

    fun loadProducts(){
        RetrofitUtil.retrofitService
            .getProducts("cn.selronor.eyevision", ChannelTool.getChannelName(MyApp.getInstance()), MyApp.getInstance().getVersionCode(MyApp.getInstance()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Responses whose msg is not "ok" are ignored, and the empty error handler below
                // means request failures also leave the product row as the layout defines it.
                if (it.msg == "ok"){
                    val list = it.data
                    // The row is shown only when at least two items arrive, yet only the first
                    // item is used.
                    if (list.isNotEmpty() && list.size >1){
                        findViewById<LinearLayout>(R.id.ll_p_2at3).visibility = View.VISIBLE
                        val bean = list[0]
                        findViewById<ImageView>(R.id.iv_p_2at3).loadCircleImage(bean.img)
                        findViewById<LinearLayout>(R.id.ll_p_2at3).clickWithTrigger {
                            // With no stored token the phone-login flow starts instead of opening
                            // the product.
                            if (SPUtils.getData("token","").isNullOrEmpty()){
                                GetPhoneTool().initPhonePager(this)
                            }else{
                                // A logged-in tap first reports the item id through ProductTool,
                                // then launches ProductsActivity and Web3Activity in that order,
                                // leaving the web page with the item's url and title on top.
                                ProductTool{}.postUV(bean.id)
                                startActivity<ProductsActivity>()
                                startActivity<Web3Activity>(Web3Activity.urlKey to bean.url,Web3Activity.titleKey to bean.title)
                            }
                        }
                    }else{
                        findViewById<LinearLayout>(R.id.ll_p_2at3).visibility = View.GONE
                    }
                }
            }
                ,{})
    }
}
