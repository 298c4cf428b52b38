/*
 * Runs a 180-second training session. VisualChartUtils draws into rl_contain at start and again on
 * ticks whose remaining whole seconds divide by 3, while tv_time shows the time left as mm:ss.
 * When the countdown ends the screen finishes unless Back was pressed, and onDestroy cancels the
 * timer so it stops ticking once the activity is gone.
 */
package cn.selronor.eyevision.view

import android.os.CountDownTimer
import android.widget.TextView
import cn.selronor.eyevision.R
import cn.selronor.eyevision.base.BaseActivity
import cn.selronor.eyevision.tool.VisualChartUtils

class VisionCare2Activity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_vision_care_2
    }

    override fun initData() {
        super.initData()
       start()
    }

    /**
     * 180秒的视力训练
     */
    fun start(){
        VisualChartUtils.setView(findViewById(R.id.rl_contain),getActivity())
        timer = object : CountDownTimer(180000, 1000) {
            // 180000表示总的倒计时时间，你可以根据自己的需要设置这个参数
            // 1000表示每隔1000ms去执行onTick()方法
            override fun onTick(millisUntilFinished: Long) {
                // millisUntilFinished表示剩余的时间，该方法表示每隔1s时间所执行的一些操作
                if(millisUntilFinished/1000%3==0L)
                    VisualChartUtils.setView(findViewById(R.id.rl_contain),getActivity())
                //在文本展示上
                val second = millisUntilFinished/1000
                val min = (second/60).toInt()
                val sec = (second%60).toInt()
                val str:String
                // Both parts are zero-padded to two digits: 125 s gives min 2 and sec 5, shown as
                // "02:05".
                str = if(min<10){
                    if(sec<10){
                        "0$min:0$sec"
                    }else "0$min:$sec"
                }else{
                    if(sec<10){
                        "$min:0$sec"
                    }else "$min:$sec"
                }
                findViewById<TextView>(R.id.tv_time).text = str
            }

            override fun onFinish() {
                // 倒计时完同屏执行的方法
                if(!isBackPressed)finish()
            }
        }.start()
    }

    private var timer: CountDownTimer? = null
    private var isBackPressed=false
    override fun onBackPressed() {
        super.onBackPressed()
        isBackPressed=true
    }

    /**
     * Cancelling before super.onDestroy stops later ticks from looking up views of a destroyed
     * activity.
     */
    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }
}
