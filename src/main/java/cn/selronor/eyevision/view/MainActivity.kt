/*
 * The main screen, which holds MainFragment and MeFragment in one container. initData stores the
 * screen size, adds both fragments once and wires the two tab labels. The intent's CHECK extra
 * picks the starting tab. Switching tabs only hides one fragment and shows the other, so neither
 * is recreated. The selected state of the two labels follows the tab that is shown.
 */
package cn.selronor.eyevision.view

import android.widget.TextView
import cn.selronor.eyevision.R
import cn.selronor.eyevision.base.BaseActivity
import cn.selronor.eyevision.tool.SPUtils
import cn.selronor.eyevision.tool.clickWithTrigger

/** The main screen: the home tab and the me tab; CHECK = true opens the me tab. */
class MainActivity : BaseActivity() {
    companion object {
        const val CHECK = "check"
    }

    private val home = MainFragment()
    private val me = MeFragment()

    override fun getLayoutId() = R.layout.activity_main

    override fun initData() {
        super.initData()
        // The test screens size their pictures from the screen, read as "screen_width"/"screen_height".
        SPUtils.putData("screen_width", resources.displayMetrics.widthPixels, "key")
        SPUtils.putData("screen_height", resources.displayMetrics.heightPixels, "key")
        // Both fragments are added at once and stay attached, so switching keeps each one's views
        // and state.
        fragmentManager.beginTransaction().add(R.id.fl_content, home).add(R.id.fl_content, me).commit()
        findViewById<TextView>(R.id.tv_tab_home).clickWithTrigger { showTab(false) }
        findViewById<TextView>(R.id.tv_tab_me).clickWithTrigger { showTab(true) }
        // Without the CHECK extra the default false opens the home tab.
        showTab(intent.getBooleanExtra(CHECK, false))
    }

    private fun showTab(meTab: Boolean) {
        val transaction = fragmentManager.beginTransaction()
        if (meTab) transaction.hide(home).show(me) else transaction.hide(me).show(home)
        transaction.commit()
        // The two labels always get opposite selected states, so exactly one of them looks active.
        findViewById<TextView>(R.id.tv_tab_home).isSelected = !meTab
        findViewById<TextView>(R.id.tv_tab_me).isSelected = meTab
    }
}
