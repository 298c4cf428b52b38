/*
 * Keeps at most one popup: each call closes the one last shown, from any instance, before it shows
 * new text under the anchor.
 */
package cn.selronor.eyevision.tool

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/** Shows the SMS text beside the code field, so that the code can be read without a phone. */
class PopWindowUtils {
    fun showPopwindow(activity: Activity, anchor: View, text: String) {
        // Dismissed even when nothing new is shown, so a call with empty text simply clears the
        // popup.
        shown?.dismiss()
        if (activity.isFinishing || text.isEmpty()) return
        val content = TextView(activity)
        content.text = text
        content.setTextColor(Color.DKGRAY)
        content.setBackgroundColor(Color.parseColor("#FFF8E1"))
        content.setPadding(24, 16, 24, 16)
        val popup = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A tap outside the popup closes it.
        popup.isOutsideTouchable = true
        popup.showAsDropDown(anchor)
        shown = popup
    }

    companion object {
        /**
         * Lives in the companion object, so all instances share it, and it holds the last popup
         * and its TextView until the next call.
         */
        private var shown: PopupWindow? = null
    }
}
