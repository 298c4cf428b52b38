/*
 * Builds the home screen: initData starts the product and main-item requests, fades the top bar in
 * on scroll, wires click targets and, when the "csj_switch" preference is 1, fills banner and feed
 * ad slots. Every click target first checks for a stored token and opens the phone pager from
 * GetPhoneTool when it is missing or empty. Both requests are held in `requests`, run on the io
 * scheduler and deliver on the main thread, and are cleared in onDestroyView. onResume rereads the
 * profile stored under the current phone and, at most once per instance with permissions granted,
 * loads the ads plus the reward and half-screen setup.
 */
package cn.selronor.eyevision.view

import android.Manifest
import android.os.Build
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import cn.selronor.eyevision.R
import cn.selronor.eyevision.app.MyApp
import cn.selronor.eyevision.bean.MainFourBean
import cn.selronor.eyevision.net.RetrofitUtil
import cn.selronor.eyevision.tool.ChannelTool
import cn.selronor.eyevision.tool.GetPhoneTool
import cn.selronor.eyevision.tool.GzhTool
import cn.selronor.eyevision.tool.PermissionsUtils
import cn.selronor.eyevision.tool.ProductTool
import cn.selronor.eyevision.tool.RecyclerViewTool
import cn.selronor.eyevision.tool.SPUtils
import cn.selronor.eyevision.tool.clickWithTrigger
import cn.selronor.eyevision.tool.loadCircleImage
import cn.selronor.eyevision.tool.loadDefaultImage
import cn.selronor.eyevision.tool.csj.AdHalfScreenTool
import cn.selronor.eyevision.tool.csj.BannerTool
import cn.selronor.eyevision.tool.csj.FeedTool
import cn.selronor.eyevision.tool.csj.FeedTool2
import cn.selronor.eyevision.tool.csj.RewardTool
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_6main.*
import org.jetbrains.anko.startActivity
import ui.common.BaseFragment
import ui.common.ItemAdapter

class MainFragment : BaseFragment() {
    /**
     * 0 until onResume has filled the ad slots with permissions granted, then 1 so later resumes
     * skip that block; initData does not read or set it.
     */
    private var adsLoaded: Int = 0
    /**
     * Starts as an empty list that is handed to the ItemAdapter; loadMainItems later points this
     * field at the response's data.
     */
    private var dataList: MutableList<MainFourBean.DataBean>? = arrayListOf()
    private var adapter: ItemAdapter<MainFourBean.DataBean>? = null
    /**
     * Holds both network subscriptions so onDestroyView can dispose them together before the views
     * they write to are gone.
     */
    private val requests = CompositeDisposable()

    override fun initData() {
        loadProducts()

        // View.setOnScrollChangeListener exists only from API 23 (M), so on older devices the top
        // bar keeps the visibility and alpha set by the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sv_y.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                if (scrollY <= 200) {
                    // Over the first 200 px the bar fades in linearly, e.g. scrollY 50 gives alpha
                    // 50 / 200 = 0.25 and scrollY 200 gives 1.0; past 200 alpha stays pinned at 1.
                    ll_top.visibility = View.VISIBLE
                    ll_top.alpha = scrollY / 200f
                } else {
                    ll_top.alpha = 1f
                }
            }
        }

        ll_gzh.clickWithTrigger {
            // A missing or empty token means no login, so the phone pager opens instead of the
            // target; every click handler in this class repeats this check.
            val token = SPUtils.getData("token", "")
            if (token.isNullOrEmpty()) {
                GetPhoneTool().initPhonePager(baseActivity)
            } else {
                GzhTool.showGZH(baseActivity)
            }
        }

        iv_wz.clickWithTrigger {
            val token = SPUtils.getData("token", "")
            if (token.isNullOrEmpty()) {
                GetPhoneTool().initPhonePager(baseActivity)
            } else {
                GzhTool.showGZHWZ(baseActivity)
            }
        }


        // With the flag at 1 but without the location and storage permissions, only fl_1 gets a
        // banner and the other ad slots stay empty.
        if (SPUtils.getData("csj_switch", 0, "key") == 1) {
            if (PermissionsUtils.checkPermissions(
                    baseActivity,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                BannerTool.setBanner(fl_1, baseActivity, 0, 0)
                BannerTool.setBanner(fl_2, baseActivity, 0, 0)
                BannerTool.setBanner(fl_3, baseActivity, 0, 0)
                FeedTool.setFeedRecycler(ffl_1, baseActivity)
                FeedTool.setFeedRecycler(ffl_2, baseActivity)
                FeedTool.setFeedRecycler(ffl_5, baseActivity)
                FeedTool2.setFeedRecycler(ffl_3, baseActivity, 170, 180)
                FeedTool2.setFeedRecycler(ffl_4, baseActivity, 170, 180)
            } else {
                BannerTool.setBanner(fl_1, baseActivity, 0, 0)
            }
        }

        // The row binder runs for each item; the adapter starts with the still-empty dataList and
        // only gets rows when loadMainItems succeeds.
        adapter = ItemAdapter(
            baseActivity,
            R.layout.item_main_3,
            dataList!!
        ) { itemView: View, pos: Int, item: MainFourBean.DataBean ->
            val sdk_int = Build.VERSION.SDK_INT
            val iv_icon = itemView.findViewById<ImageView>(R.id.iv_icon)
            val wv = itemView.findViewById<WebView>(R.id.wv)
            // Items whose activity_name contains either marker text load a bundled asset page into
            // a JavaScript-enabled WebView; any other item hides the WebView and loads img_src
            // into iv_icon.
            if (item.activity_name.contains("转盘")) {
                wv.visibility = View.VISIBLE
                wv.getSettings().setBlockNetworkImage(false)
                wv.getSettings().setJavaScriptEnabled(true)
                wv.setBackgroundColor(resources.getColor(R.color.white))
                if (sdk_int >= Build.VERSION_CODES.LOLLIPOP) {
                    // setMixedContentMode exists only from API 21 (LOLLIPOP), hence the version
                    // check around it.
                    wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
                }
                wv.loadUrl("file:///android_asset/demo3/data.html")
            } else if (item.activity_name.contains("刮刮")) {
                wv.visibility = View.VISIBLE
                wv.getSettings().setBlockNetworkImage(false)
                wv.getSettings().setJavaScriptEnabled(true)
                wv.setBackgroundColor(resources.getColor(R.color.white))
                if (sdk_int >= Build.VERSION_CODES.LOLLIPOP) {
                    wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
                }
                wv.loadUrl("file:///android_asset/demo4/data.html")
            } else {
                wv.visibility = View.GONE
                val img_src = item.img_src
                iv_icon.loadDefaultImage(img_src)
            }

            // When logged in, a tap either shows a reward ad first (switch at 1) or opens the page
            // at once; the URL gets phone and token appended, so h5_url U becomes
            // U?phone=P&token=T.
            iv_icon.clickWithTrigger {
                val token = SPUtils.getData("token", "")
                if (token.isNullOrEmpty()) {
                    GetPhoneTool().initPhonePager(baseActivity)
                } else {
                    val switchVal = SPUtils.getData("csj_switch", 0, "key")
                    if (switchVal == 1) {
                        RewardTool.startReward(baseActivity)
                        // The listener gets a status code: only 1 or 4 opens the page and posts
                        // the UV for item.id, while every callback resets "callback_status" to 0.
                        RewardTool.setOnListener {
                            if (it == 1 || it == 4) {
                                val userPhone = SPUtils.getData("phone", "")
                                val userToken = SPUtils.getData("token", "")
                                baseActivity.startActivity<Web3Activity>(Web3Activity.urlKey to (item.h5_url + "?phone=" + userPhone + "&token=" + userToken))
                                // postUV is called with item.id on a ProductTool built with an
                                // empty lambda.
                                ProductTool {}.postUV(item.id)
                            }
                            SPUtils.putData("callback_status", 0)
                        }
                    } else {
                        val userPhone = SPUtils.getData("phone", "")
                        val userToken = SPUtils.getData("token", "")
                        baseActivity.startActivity<Web3Activity>(Web3Activity.urlKey to (item.h5_url + "?phone=" + userPhone + "&token=" + userToken))
                        ProductTool {}.postUV(item.id)
                    }
                }
            }
        }

        // The adapter is attached to rv_d before the request starts, so the success callback only
        // needs updateItems to show the rows.
        RecyclerViewTool.setAdapterRv2(adapter, baseActivity, rv_d)
        loadMainItems()

        // The six ll_sl tiles share one rule: with a token each opens its own test activity,
        // without one the phone pager.
        ll_sl_2.clickWithTrigger {
            val token = SPUtils.getData("token", "")
            if (token.isNullOrEmpty()) {
                GetPhoneTool().initPhonePager(baseActivity)
            } else {
                baseActivity.startActivity<VisionCare1Activity>()
            }
        }

        ll_sl_1.clickWithTrigger {
            val token = SPUtils.getData("token", "")
            if (token.isNullOrEmpty()) {
                GetPhoneTool().initPhonePager(baseActivity)
            } else {
                baseActivity.startActivity<VisualTest1Activity>()
            }
        }

        ll_sl_3.clickWithTrigger {
            val token = SPUtils.getData("token", "")
            if (token.isNullOrEmpty()) {
                GetPhoneTool().initPhonePager(baseActivity)
            } else {
                baseActivity.startActivity<ColorBlindness1Activity>()
            }
        }

        ll_sl_4.clickWithTrigger {
            val token = SPUtils.getData("token", "")
            if (token.isNullOrEmpty()) {
                GetPhoneTool().initPhonePager(baseActivity)
            } else {
                baseActivity.startActivity<FatigueTest1Activity>()
            }
        }

        ll_sl_5.clickWithTrigger {
            val token = SPUtils.getData("token", "")
            if (token.isNullOrEmpty()) {
                GetPhoneTool().initPhonePager(baseActivity)
            } else {
                baseActivity.startActivity<AstTest1Activity>()
            }
        }

        ll_sl_6.clickWithTrigger {
            val token = SPUtils.getData("token", "")
            if (token.isNullOrEmpty()) {
                GetPhoneTool().initPhonePager(baseActivity)
            } else {
                baseActivity.startActivity<VisualChart1Activity>()
            }
        }

    }

    override fun onDestroyView() {
        // clear disposes the pending requests but keeps the container usable, so a recreated view
        // running initData again can add new requests to it.
        requests.clear()
        super.onDestroyView()
    }

    fun loadMainItems() {
        val channel = ChannelTool.getChannelName(baseActivity)
        // Sends the package name, channel, the literal "2" and the app version code; the call runs
        // on the io scheduler and its result is observed on the main thread.
        requests.add(RetrofitUtil.retrofitService.getMainFour(
            "cn.selronor.eyevision",
            channel, "2", MyApp.getInstance().getVersionCode(MyApp.getInstance())
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only a msg of "ok" replaces the rows; any other msg, and any error passed to
                // MainLoadErrorIgnorer, leaves the list as it was.
                if (it.msg == "ok") {
                    dataList = it.data
                    adapter!!.updateItems(it.data)
                }
            }, MainLoadErrorIgnorer))
    }

    /**
     * Fills up to two promo slots from the product list: index 0 goes to ll_p_1main, index 1 to
     * ll_p_2_bb with a circular image. A one-item list shows only the first slot and hides the
     * second, and an empty list hides both.
     */
    fun loadProducts() {
        val channel = ChannelTool.getChannelName(MyApp.getInstance())
        requests.add(RetrofitUtil.retrofitService.getProducts(
            "cn.selronor.eyevision",
            channel, MyApp.getInstance().getVersionCode(MyApp.getInstance())
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.msg == "ok") {
                    val data = it.data
                    if (data.isNotEmpty() && data.size > 0) {
                        ll_p_1main.visibility = View.VISIBLE
                        val item = data.get(0)
                        iv_p_1main.loadDefaultImage(item.img)
                        ll_p_1main.clickWithTrigger {
                            val token = SPUtils.getData("token", "")
                            if (token.isNullOrEmpty()) {
                                GetPhoneTool().initPhonePager(baseActivity)
                            } else {
                                // ProductsActivity starts before Web3Activity, so the web page
                                // with the product's url and title opens on top of the product
                                // list.
                                ProductTool {}.postUV(item.id)
                                baseActivity.startActivity<ProductsActivity>()
                                baseActivity.startActivity<Web3Activity>(
                                    Web3Activity.urlKey to item.url,
                                    Web3Activity.titleKey to item.title
                                )
                            }
                        }

                        // Closing only hides this slot in the current view; a later successful
                        // load that has a first product makes it visible again.
                        tv_closeqq.clickWithTrigger {
                            ll_p_1main.visibility = View.GONE
                        }

                    } else {
                        ll_p_1main.visibility = View.GONE
                    }

                    if (data.isNotEmpty() && data.size > 1) {
                        ll_p_2_bb.visibility = View.VISIBLE
                        val item = data.get(1)
                        iv_p_2_bb.loadCircleImage(item.img)
                        ll_p_2_bb.clickWithTrigger {
                            val token = SPUtils.getData("token", "")
                            if (token.isNullOrEmpty()) {
                                GetPhoneTool().initPhonePager(baseActivity)
                            } else {
                                ProductTool {}.postUV(item.id)
                                baseActivity.startActivity<ProductsActivity>()
                                baseActivity.startActivity<Web3Activity>(
                                    Web3Activity.urlKey to item.url,
                                    Web3Activity.titleKey to item.title
                                )
                            }
                        }
                    } else {
                        ll_p_2_bb.visibility = View.GONE
                    }
                }
            }, ProductLoadErrorIgnorer))
    }

    /**
     * The layout whose synthetic views (sv_y, ll_top, rv_d and the ad slots) this class uses.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_6main
    }

    /**
     * Runs on every return to the fragment, so profile edits made in SexActivity or
     * ElseInfoActivity show up here; the keys are prefixed with the stored phone, so phone P reads
     * P+"sex", P+"age" and so on.
     */
    override fun onResume() {
        super.onResume()
        val phone = SPUtils.getData("phone", "")
        val sex = SPUtils.getData(phone + "sex", "", "key")
        if (sex.isNullOrEmpty()) {
            tv_info1.setText("你好")
        } else {
            // Any non-empty value other than the compared literal takes the second greeting and
            // head image.
            if (sex == "男") {
                tv_info1.setText("你好，男士")
                iv_head.setImageResource(R.mipmap.my_head_n)
            } else {
                tv_info1.setText("你好，女士")
                iv_head.setImageResource(R.mipmap.my_head_w)
            }
        }
        // Missing values default to 0 and show as "0".
        val age = SPUtils.getData(phone + "age", 0, "key")
        val weight = SPUtils.getData(phone + "weight", 0, "key")
        val height = SPUtils.getData(phone + "height", 0, "key")
        tv_info2.setText(age.toString())
        tv_info3.setText(weight.toString())
        tv_info4.setText(height.toString())
        // The listener is replaced on each resume and uses that resume's values: with no sex it
        // opens SexActivity; with sex set and age, weight and height all non-zero, a tap does
        // nothing.
        rl_else.clickWithTrigger {
            val token = SPUtils.getData("token", "")
            if (token.isNullOrEmpty()) {
                GetPhoneTool().initPhonePager(baseActivity)
            } else {
                if (sex.isNullOrEmpty()) {
                    baseActivity.startActivity<SexActivity>()
                } else {
                    if (age == 0 || weight == 0 || height == 0) {
                        baseActivity.startActivity<ElseInfoActivity>()
                    }
                }
            }
        }

        // Repeats the initData ad setup and adds the reward and half-screen setup; without the
        // permissions adsLoaded stays 0, so the check runs again on each resume until they are
        // granted.
        if (SPUtils.getData("csj_switch", 0, "key") == 1) {
            if (adsLoaded == 0) {
                if (PermissionsUtils.checkPermissions(
                        baseActivity,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    adsLoaded = 1
                    BannerTool.setBanner(fl_1, baseActivity, 0, 0)
                    BannerTool.setBanner(fl_2, baseActivity, 0, 0)
                    BannerTool.setBanner(fl_3, baseActivity, 0, 0)
                    FeedTool.setFeedRecycler(ffl_1, baseActivity)
                    FeedTool.setFeedRecycler(ffl_2, baseActivity)
                    FeedTool.setFeedRecycler(ffl_5, baseActivity)
                    FeedTool2.setFeedRecycler(ffl_3, baseActivity, 170, 180)
                    FeedTool2.setFeedRecycler(ffl_4, baseActivity, 170, 180)
                    RewardTool.setReward()
                    AdHalfScreenTool.setHalfScreen()
                }
            }
        }

    }
}
