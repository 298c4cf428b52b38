/*
 * onCreateView inflates the subclass's layout without attaching it, and onViewCreated then calls
 * initData, so initData runs again each time the view is recreated.
 */
package ui.common

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.selronor.eyevision.base.BaseActivity

/** Inflates getLayoutId() and calls initData() once the view exists. */
abstract class BaseFragment : Fragment() {
    /**
     * Throws ClassCastException if the host activity is not a BaseActivity.
     */
    val baseActivity: BaseActivity get() = activity as BaseActivity

    abstract fun getLayoutId(): Int

    abstract fun initData()

    open fun clearCachedViews() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }
}
