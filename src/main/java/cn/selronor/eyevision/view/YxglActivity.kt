/*
 * Binds one switch to the stored personal_recommend flag in the "key" settings file, reading it
 * once when the screen opens and writing each change straight back.
 */
package cn.selronor.eyevision.view

import android.widget.Switch
import cn.selronor.eyevision.R
import cn.selronor.eyevision.base.BaseActivity
import cn.selronor.eyevision.tool.SPUtils

/** Marketing settings (营销管理): personalised ads, applied when the ad SDK next starts. */
class YxglActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_yxgl

    override fun initData() {
        super.initData()
        val personal = findViewById<Switch>(R.id.sw_personal)
        // With nothing stored yet, the switch starts on.
        personal.isChecked = SPUtils.getData("personal_recommend", true, "key")
        personal.setOnCheckedChangeListener { _, checked -> SPUtils.putData("personal_recommend", checked, "key") }
    }
}
