/*
 * Binds or queries an account through the bindAccount endpoint and reports the result through
 * callbacks. Both network helpers call that endpoint, one with mode "edit" and one with mode
 * "view", and pass the parsed bean, or null on any error, to the callback. The dialog overload
 * collects a name and an account and checks that neither is empty. It then calls the edit helper
 * and decides success from the response message.
 */
package cn.selronor.eyevision.tool

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.selronor.eyevision.R
import cn.selronor.eyevision.bean.TxBindBean
import cn.selronor.eyevision.net.RetrofitUtil
import cn.selronor.eyevision.self_view.FeedFrameLayout
import cn.selronor.eyevision.tool.csj.BannerTool
import cn.selronor.eyevision.tool.csj.FeedTool
import lib.ui.common.dialog.CustomDialog

/**
 * 支付宝的工具
 */
object ZFBTool {

    /**
     * 绑定支付宝
     */
    fun bindZFB(
        name: String,
        account: String,
        init: (TxBindBean?) -> Unit
    ) {
        // Mode "edit" submits the name and account. The callback receives null for any error, so
        // callers cannot tell which kind of error occurred.
        RetrofitUtil.retrofitService.bindAccount(name, account, "edit")
            .addScheduler()
            .resultSubscribe({
                init(it)
            }, {
                init(null)
            })
    }

    fun isZFB(init: (TxBindBean?) -> Unit) {
        // Uses the same endpoint with an empty name and account and mode "view" to query the
        // current binding.
        RetrofitUtil.retrofitService.bindAccount("", "", "view")
            .addScheduler()
            .resultSubscribe({
                init(it)
            }, {
                init(null)
            })
    }


    /**
     * 绑定支付宝，如果成功，就返回支付宝的实体
     */
    fun bindZFB(
        activity: Activity,
        init: (TxBindBean?) -> Unit
    ) {
        CustomDialog(activity, R.layout.dialog_bind_zfb) { dialog ->
            val mClose = dialog.findViewById<ImageView>(R.id.mClose)
            val mName = dialog.findViewById<EditText>(R.id.mName)
            val mAccount = dialog.findViewById<EditText>(R.id.mAccount)
            val mConfirm = dialog.findViewById<TextView>(R.id.mConfirm)
            val mBannerLayout = dialog.findViewById<FrameLayout>(R.id.mBannerLayout)
            val mFeedLayout = dialog.findViewById<FeedFrameLayout>(R.id.mFeedLayout)
            // Fills the dialog's banner and feed layouts with sizes 300x120 and 300x210.
            BannerTool.setBanner(mBannerLayout, activity, 300, 120)
            FeedTool.setFeedRecycler(mFeedLayout, activity, 300, 210)


            // Change listeners copy the typed text into these locals, so the confirm check reads
            // the latest input. Both start empty.
            var mNameS = ""
            var mAccountS = ""
            mName.setChangeListener {
                mNameS = it
            }
            mAccount.setChangeListener {
                mAccountS = it
            }
            mClose.clickWithTrigger { dialog.dismiss() }
            mConfirm.clickWithTrigger {
                // The name is checked before the account, so only the first empty field gets a
                // toast.
                if (mNameS.isEmpty()) {
                    "输入真实姓名".toastShort2()
                    return@clickWithTrigger
                }
                if (mAccountS.isEmpty()) {
                    "输入支付宝账号".toastShort2()
                    return@clickWithTrigger
                }
                // Success depends on the msg text containing "成功", not on the bean being non-null.
                // A returned bean with any other msg counts as a failure.
                bindZFB(mNameS, mAccountS) { bean ->
                    if (bean?.msg?.contains("成功") == true) {
                        "绑定成功".toastShort2()
                        init(bean)
                        dialog.dismiss()
                    } else {
                        // On failure the dialog stays open for another attempt, so init can run
                        // once for every press of confirm.
                        init(null)
                        "绑定失败".toastShort2()
                    }

                }
            }
        }.show()

    }

}
