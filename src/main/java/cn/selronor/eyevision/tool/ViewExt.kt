package cn.selronor.eyevision.tool

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

/** Runs [block] on a click, ignoring clicks that follow the last one within [time] ms. */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    // Each call keeps its own last click time; it starts at 0, so the first click always passes.
    var lastClick = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        // e.g. with 600 ms, clicks at 0 and 700 ms both run, but a click at 300 ms is dropped.
        if (now - lastClick >= time) {
            lastClick = now
            @Suppress("UNCHECKED_CAST")
            block(it as T)
        }
    }
}

/**
 * Adding 0.5 before truncating rounds to nearest: 5 dp at density 1.5 gives 8, not 7.
 */
fun Context.dp2px(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

@JvmName("dp2pxOf")
fun dp2px(context: Context, dp: Int): Int = context.dp2px(dp)

/** Shows [resId] at the right of the text; 0 removes it. */
fun TextView.setDrawableRight(resId: Int) {
    setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0)
}

/** Tells [listener] the whole text after every change. */
fun EditText.setChangeListener(listener: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // A null Editable reaches the listener as "null".
            listener(s.toString())
        }
    })
}

fun String.toastShort2() = SPUtils.toastShort(this)
