/*
 * Opens a dialog for the phone number. A valid number is sent with the stored unionid to
 * api/send_code, and on an ok reply the phone, key and SMS text go to LoginPhone2Activity and the
 * dialog closes.
 */
package cn.selronor.eyevision.tool

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.selronor.eyevision.R
import cn.selronor.eyevision.net.RetrofitUtil
import cn.selronor.eyevision.view.LoginPhone2Activity
import lib.ui.common.dialog.CustomDialog
import org.jetbrains.anko.startActivity

/** The phone step of the login: sends the SMS code, then LoginPhone2Activity takes it. */
class GetPhoneTool {
    fun initPhonePager(activity: Activity) {
        CustomDialog(activity, R.layout.dialog_phone) { dialog ->
            val etPhone = dialog.findViewById<EditText>(R.id.et_phone)
            dialog.findViewById<ImageView>(R.id.iv_close).clickWithTrigger { dialog.dismiss() }
            // clickWithTrigger drops repeat taps within 600 ms, so a quick double tap sends only
            // one code request.
            dialog.findViewById<TextView>(R.id.tv_get_code).clickWithTrigger {
                val phone = etPhone.text.toString()
                // Accepts exactly 11 characters starting with 1; a 10-character or 0-led entry
                // gets the long toast instead of a request.
                if (phone.isNotEmpty() && phone.length == 11 && phone.startsWith("1")) {
                    // Failures reach only the error log, and the dialog stays open.
                    RetrofitUtil.retrofitService.sendPhoneCode(phone, SPUtils.getData("unionid", ""))
                        .addScheduler()
                        .resultSubscribe({
                            // Only the exact msg "ok" counts as success; any other msg shows a
                            // toast and leaves the dialog open for a retry.
                            if (it.msg == "ok") {
                                activity.startActivity<LoginPhone2Activity>(
                                    LoginPhone2Activity.phoneExtra to phone,
                                    LoginPhone2Activity.keyExtra to it.data.verification_key,
                                    LoginPhone2Activity.smsExtra to it.data.smsMsg
                                )
                                // Dismissed only on success, after the next screen has been
                                // started.
                                dialog.dismiss()
                            } else {
                                SPUtils.toastShort("获取失败")
                            }
                        }, { SPUtils.logE(it) })
                } else {
                    SPUtils.toastLong("请输入正确的手机号")
                }
            }
        }.show()
    }
}
