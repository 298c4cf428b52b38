/*
 * An EditText held to four characters and a number keyboard; listeners get the whole text after
 * every edit, not only once four digits are in.
 */
package cn.selronor.eyevision.tool

import android.app.Activity
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/** The 4-digit SMS code input. */
class PhoneCodeView(context: Context, attrs: AttributeSet?) : EditText(context, attrs) {
    interface OnInputListener {
        fun onInput(s: String)
    }

    init {
        // LengthFilter cuts input past four characters, so pasting 123456 leaves 1234.
        filters = arrayOf(InputFilter.LengthFilter(4))
        inputType = InputType.TYPE_CLASS_NUMBER
        letterSpacing = 1f
        // textSize is set in sp; letterSpacing 1f is in ems, adding one character's width between
        // digits.
        textSize = 28f
    }

    /** Tells [listener] the code after every change. */
    fun setOnInputListener(listener: OnInputListener) = setChangeListener { listener.onInput(it) }

    fun showSoftInputFromWindow(activity: Activity) {
        // Focus comes first because showSoftInput only acts on the focused view.
        requestFocus()
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }
}
