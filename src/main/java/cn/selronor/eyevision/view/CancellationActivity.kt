/*
 * Cancels the account after the confirm tap. On a reply whose msg is "ok", stored data is cleared
 * and every open activity is closed. MainActivity then starts with CHECK true, so the me tab is
 * shown.
 */
package cn.selronor.eyevision.view

import android.widget.TextView
import cn.selronor.eyevision.R
import cn.selronor.eyevision.base.BaseActivity
import cn.selronor.eyevision.net.RetrofitUtil
import cn.selronor.eyevision.tool.ActiivtyStack
import cn.selronor.eyevision.tool.SPUtils
import cn.selronor.eyevision.tool.addScheduler
import cn.selronor.eyevision.tool.clickWithTrigger
import cn.selronor.eyevision.tool.resultSubscribe
import org.jetbrains.anko.startActivity

/** Account cancellation: the server removes the user, then the app logs out as logout does. */
class CancellationActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_cancellation

    override fun initData() {
        super.initData()
        findViewById<TextView>(R.id.tv_confirm).clickWithTrigger {
            RetrofitUtil.retrofitService.cancelAccount().addScheduler().resultSubscribe({
                // Only the exact msg "ok" counts as success; any other msg is shown as a toast and
                // nothing local is cleared.
                if (it.msg == "ok") {
                    SPUtils.clearData()
                    // The activity stack is cleared before the new MainActivity starts, so that
                    // screen is left as the only one.
                    ActiivtyStack.getScreenManager().clearAllActivity()
                    startActivity<MainActivity>(MainActivity.CHECK to true)
                } else {
                    SPUtils.toastShort(it.msg)
                }
            }, { SPUtils.toastShort(it) })
        }
    }
}
