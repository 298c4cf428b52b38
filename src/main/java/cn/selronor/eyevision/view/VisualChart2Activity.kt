/*
 * Shows the activity_visual_chart_2 layout and adds nothing beyond BaseActivity's own initData.
 */
package cn.selronor.eyevision.view

import cn.selronor.eyevision.R
import cn.selronor.eyevision.base.BaseActivity

class VisualChart2Activity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_visual_chart_2
    }

    override fun initData() {
        super.initData()
    }
}
