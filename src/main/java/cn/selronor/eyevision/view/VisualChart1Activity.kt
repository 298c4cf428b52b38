/*
 * Entry screen for the visual chart. Tapping tv_start opens VisualChart2Activity and closes this
 * screen, and ads are shown when csj_switch is 1 or unset. loadData fetches a product list to fill
 * one promo slot, using only the first product: its image goes in iv_p_2, and a tap on ll_p_2
 * either starts phone login when no token is stored or records a view and opens the product page.
 * A reply with an empty list hides the slot.
 */
package cn.selronor.eyevision.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.selronor.eyevision.R
import cn.selronor.eyevision.app.MyApp
import cn.selronor.eyevision.base.BaseActivity
import cn.selronor.eyevision.net.RetrofitUtil
import cn.selronor.eyevision.tool.ChannelTool
import cn.selronor.eyevision.tool.GetPhoneTool
import cn.selronor.eyevision.tool.ProductTool
import cn.selronor.eyevision.tool.SPUtils
import cn.selronor.eyevision.tool.clickWithTrigger
import cn.selronor.eyevision.tool.loadCircleImage
import cn.selronor.eyevision.tool.csj.BannerTool
import cn.selronor.eyevision.tool.csj.FeedTool
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.jetbrains.anko.startActivity

class VisualChart1Activity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_visual_chart_1
    }

    override fun initData() {
        super.initData()
        // Finishing here means Back from VisualChart2Activity does not return to this screen.
        findViewById<TextView>(R.id.tv_start).clickWithTrigger {
            startActivity<VisualChart2Activity>()
            finish()
        }


        //显示广告
        val isCsjOn = SPUtils.getData("csj_switch",1,"key")
        if(isCsjOn==1) {
            BannerTool.setBanner(findViewById(R.id.express_container),this,0,0)
            FeedTool.setFeedRecycler(findViewById(R.id.ff_1),getActivity())
        }

        //请求商品列表
        loadData()
    }

    /**
     * Sends the package name as a literal, together with the channel name and version code, and
     * handles the reply on the main thread because it changes view visibility and click handlers.
     */
    fun loadData(){
        RetrofitUtil.retrofitService.getProductList(
            "cn.selronor.eyevision",
            ChannelTool.getChannelName(MyApp.getInstance()),
            MyApp.getInstance().getVersionCode(MyApp.getInstance())
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Replies whose msg is not "ok" change nothing on screen.
                if(it.msg=="ok"){

                    val products = it.data

                    if(products.isEmpty() || products.size<=0){
                        //hide the pic
                        findViewById<LinearLayout>(R.id.ll_p_2).visibility=View.GONE
                    }else{//图片路径>0

                        //第二张图片的逻辑
                        findViewById<LinearLayout>(R.id.ll_p_2).apply {
                            visibility=View.VISIBLE
                        }
                        // With three products, only products[0] is shown and the rest are ignored.
                        if(products.size>0) {
                            val product = products[0]
                            findViewById<ImageView>(R.id.iv_p_2).apply {
                                loadCircleImage(product.img)
                            }
                            findViewById<LinearLayout>(R.id.ll_p_2).apply {
                                clickWithTrigger {
                                    // The token is read when the slot is tapped, not when the list
                                    // loads, so a login finished after loading takes effect on the
                                    // next tap.
                                    val token = SPUtils.getData("token","")
                                    if (token.isNullOrEmpty()) {
                                        //unLogin
                                        GetPhoneTool().initPhonePager(this@VisualChart1Activity)
                                    }else{//Logined
                                        //webView
                                        ProductTool {
                                        }.postUV(product.id)
                                        // ProductsActivity is started first and Web3Activity right
                                        // after, so Web3Activity opens on top with the product url
                                        // and title. Back from it lands on ProductsActivity.
                                        this@VisualChart1Activity.startActivity<ProductsActivity>()
                                        this@VisualChart1Activity.startActivity<Web3Activity>(
                                            Web3Activity.urlKey to product.url,
                                            Web3Activity.titleKey to product.title)
                                    }
                                }
                            }

                        }

                    }

                }
            }){
            }
    }
}
