/*
 * Shows a three-second countdown, with a feed ad when csj_switch allows, and then replaces itself
 * with VisionCare2Activity. start() creates a CountDownTimer kept in timer. onStop cancels it and
 * onRestart calls start() again, so a user who leaves and returns sees the countdown run from the
 * beginning. isBackPressed stops onFinish from opening the next screen once Back has been pressed.
 */
package cn.selronor.eyevision.view

import android.os.CountDownTimer
import android.widget.TextView
import cn.selronor.eyevision.R
import cn.selronor.eyevision.base.BaseActivity
import cn.selronor.eyevision.tool.SPUtils
import cn.selronor.eyevision.tool.csj.FeedTool
import org.jetbrains.anko.startActivity

class VisionCare1Activity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_vision_care_1
    }

    override fun initData() {
        super.initData()
        val isCsjOn = SPUtils.getData("csj_switch",1,"key")
        if(isCsjOn==1) {
            FeedTool.setFeedRecycler(findViewById(R.id.ffl_avc1),this)
        }
      start()
    }

    /**
     * 3秒倒计时后进入视力训练
     */
    fun start(){
        timer = object : CountDownTimer(3000, 1000) {

            // 3000表示总的倒计时时间，你可以根据自己的需要设置这个参数
            // 1000表示每隔1000ms去执行onTick()方法
            override fun onTick(millisUntilFinished: Long) {
                // millisUntilFinished表示剩余的时间，该方法表示每隔1s时间所执行的一些操作
                val time = millisUntilFinished / 1000
                // Integer division truncates the remaining time, so 2400 ms left shows as 2.
                findViewById<TextView>(R.id.tv_time).text = "$time"
            }

            override fun onFinish() {
                // 倒计时完同屏执行的方法
                if(!isBackPressed) {
                    // Finishing after the start keeps this countdown screen out of the back stack.
                    this@VisionCare1Activity.startActivity<VisionCare2Activity>()
                    finish()
                }
            }
        }.start()
    }

    /**
     * Reassigned on every start(); onStop cancels whichever timer is current.
     */
    private var timer: CountDownTimer? = null
    private var isBackPressed=false
    override fun onBackPressed() {
        super.onBackPressed()
        isBackPressed=true
    }

    // Leaving the screen stops the countdown; coming back starts it again.
    override fun onStop() {
        super.onStop()
        timer?.cancel()
    }

    override fun onRestart() {
        super.onRestart()
        start()
    }
}
