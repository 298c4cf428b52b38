/*
 * Launch screen that decides whether to show a splash ad before moving to MainActivity. After a
 * 200 ms delay it clears the app's isAgreed flag and checks the locally stored csj_switch. If that
 * is 1, it asks the server for the current switch and the agreement and service texts, stores
 * them, and then either loads the splash ad or goes on. A request failure, a reply whose msg is
 * not "ok", or a switch other than 1 each end in toMainActivity.
 */
package cn.selronor.eyevision.view

import android.content.Intent
import android.os.Handler
import cn.selronor.eyevision.R
import cn.selronor.eyevision.app.MyApp
import cn.selronor.eyevision.base.BaseActivity
import cn.selronor.eyevision.bean.CsjSwitchBean
import cn.selronor.eyevision.net.RetrofitUtil
import cn.selronor.eyevision.tool.ChannelTool
import cn.selronor.eyevision.tool.SPUtils
import cn.selronor.eyevision.tool.csj.AdFullScreenTool
import cn.selronor.eyevision.tool.csj.SplashTool
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import cn.selronor.eyevision.net.NetworkObserver

class StartActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_start
    }

    override fun initData() {
        super.initData()
        //load csj splash ad
        Handler().postDelayed({
            MyApp.getInstance().isAgreed = false
            goNext()
        }, 200)
    }

    /**
     * Finishing after starting MainActivity keeps the launch screen out of the back stack, so Back
     * from the main screen does not return here.
     */
    fun toMainActivity(){
        startActivity(Intent(getActivity(),MainActivity::class.java))
        finish()
    }

    private fun goNext() {
        // Only the cached switch decides whether the server is asked at all: once a status other
        // than 1 has been saved, later launches skip the request and just wait 1200 ms.
        val isCsjOn = SPUtils.getData("csj_switch",1,"key")
        if (isCsjOn == 1) {
            val channel = ChannelTool.getChannelName(this)
            // The request runs on the io scheduler and its result is handled on the main thread,
            // because both handlers touch views and start activities.
            RetrofitUtil.retrofitService.getCsjSwitch(
                getPackageName(),
                MyApp.getInstance().getVersionCode(this),
                channel
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(NetworkObserver({ it: CsjSwitchBean ->
                    if (it.msg == "ok") {
                        val bean = it.data
                        //retrofit网络端的广告开关
                        var adSwitch = bean.status
                        // The server status is saved before the phone check, and the check below
                        // overwrites it with 0 only for one fixed phone string.
                        SPUtils.putData("csj_switch", adSwitch,"key")
                        SPUtils.putData("privacy_agreement", bean.privacy_agreement, "key")
                        SPUtils.putData("user_agreement", bean.user_agreement, "key")
                        SPUtils.putData("customer_service", bean.customer_service, "key")
                        val phone = SPUtils.getData("phone","")
                        // For this one fixed phone string, ads are forced off both in storage and
                        // for the decision just below.
                        if(phone=="10000000000"){
                            SPUtils.putData("csj_switch", 0,"key")
                            adSwitch=0
                        }

                        // On this path the method does not call toMainActivity; the layout views
                        // are handed to SplashTool instead.
                        if (adSwitch == 1) {
                            //start ad
                            SplashTool.loadSplashAd(
                                this,
                                findViewById(R.id.splash_half_size_layout),
                                findViewById(R.id.splash_container_half_size),
                                findViewById(R.id.splash_container),
                                findViewById(R.id.rl_start)
                            )

                            //hide the full screen
                            AdFullScreenTool.setFullScreen()
                        } else {
                            // Any status other than 1 goes to the main screen.
                            toMainActivity()
                        }
                    } else {
                        toMainActivity()
                    }
                }) { it: String ->
                    SPUtils.logE(it)
                    // A failed request is logged and startup still moves on to MainActivity.
                    toMainActivity()
                })
        } else {//在值为 0 或 不是 1 的时候
            // With the cached switch off, the launch screen stays visible for 1200 ms before
            // moving on.
            Handler().postDelayed({
                toMainActivity()
            }, 1200)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
    }
}
