package lib.ui.common.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window

/** A dialog showing [layoutId]; [init] binds its views when it is first shown. */
class CustomDialog(activity: Activity, private val layoutId: Int, private val init: (Dialog) -> Unit) :
    Dialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView; asking for a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutId)
        // Transparent, so only the layout's own background shows and not the default dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Runs after setContentView, so the views init looks up already exist.
        init(this)
    }
}
