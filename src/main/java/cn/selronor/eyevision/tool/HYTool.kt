/*
 * Reads the stored csj_switch flag and, when it is 1, shows a two-choice dialog; otherwise it
 * calls the callback with 1 at once. Every path ends by passing 0 or 1 to the caller's callback,
 * so callers must handle both values.
 */
package cn.selronor.eyevision.tool

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import cn.selronor.eyevision.R
import cn.selronor.eyevision.self_view.ProductUtils
import cn.selronor.eyevision.tool.csj.RewardTool
import lib.ui.common.dialog.CustomDialog

object HYTool {

    fun showDialog(activity: Activity, funtion: (Int) -> Unit) {
        //如果 1开启，0关闭
        val csjSwitch = SPUtils.getData("csj_switch", 1, "key")
        //是否开启广告
        if (csjSwitch == 1) {
            RewardTool.setReward()
            CustomDialog(activity, R.layout.dialog_ad_layout) { dialog ->
                val ivks = dialog.findViewById<ImageView>(R.id.iv_ks)
                val tvKsTitle = dialog.findViewById<TextView>(R.id.tv_ks_title)

                // Tapping the image reports 0 and fetches products without starting the reward
                // flow.
                ivks.clickWithTrigger {
                    funtion(0)
                    ProductUtils.fetchProducts(activity)
                    dialog.dismiss()
                }

                tvKsTitle.clickWithTrigger {
                    RewardTool.startReward(activity)
                    // The listener is set right after startReward. It always reports 1 and resets
                    // callback_status to 0, and it fetches products only when the result code is
                    // 2.
                    RewardTool.setOnListener(object : RewardTool.OnListener {
                        override fun onClick(i: Int) {
                            if (i == 2) {
                                ProductUtils.fetchProducts(activity)
                            }
                            funtion(1)
                            SPUtils.putData("callback_status", 0)

                        }

                    })
                    dialog.dismiss()
                }
            }.show()
        } else {
            funtion(1)
        }
    }

}
