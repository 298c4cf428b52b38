/*
 * Both public entries open the same dialog with their own title and tip. The tip's %s is filled
 * with the gzh_name string, and the copy button puts that same name on the clipboard.
 */
package cn.selronor.eyevision.tool

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import cn.selronor.eyevision.R
import lib.ui.common.dialog.CustomDialog

/** The app's WeChat official account (公众号): its name, copied for the user to search. */
object GzhTool {
    fun showGZH(activity: Activity) =
        show(activity, "关注公众号", "在微信中搜索公众号「%s」并关注，获取更多护眼知识")

    fun showGZHWZ(activity: Activity) =
        show(activity, "公众号文章", "在微信中搜索公众号「%s」，阅读护眼文章")

    private fun show(activity: Activity, title: String, tip: String) {
        // Read once before the dialog is built, so the shown tip and the copied text always match.
        val name = activity.getString(R.string.gzh_name)
        CustomDialog(activity, R.layout.dialog_gzh) { dialog ->
            dialog.findViewById<TextView>(R.id.tv_gzh_title).text = title
            // Each tip must hold exactly one %s; format puts the name there.
            dialog.findViewById<TextView>(R.id.tv_gzh_tip).text = tip.format(name)
            dialog.findViewById<ImageView>(R.id.iv_close).clickWithTrigger { dialog.dismiss() }
            dialog.findViewById<TextView>(R.id.tv_gzh_copy).clickWithTrigger {
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The label gzh only describes the clip; the name alone is what gets pasted.
                clipboard.setPrimaryClip(ClipData.newPlainText("gzh", name))
                SPUtils.toastShort("已复制公众号名称")
                dialog.dismiss()
            }
        }.show()
    }
}
