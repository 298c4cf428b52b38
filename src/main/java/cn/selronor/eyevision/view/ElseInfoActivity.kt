/*
 * Saves the profile form to the "key" file. Each of age, weight and height is stored as an int
 * under the stored phone plus the field name.
 */
package cn.selronor.eyevision.view

import android.widget.EditText
import android.widget.TextView
import cn.selronor.eyevision.R
import cn.selronor.eyevision.base.BaseActivity
import cn.selronor.eyevision.tool.SPUtils
import cn.selronor.eyevision.tool.clickWithTrigger

/** The profile: age, weight and height, kept per phone in the "key" file. */
class ElseInfoActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_else_info

    override fun initData() {
        super.initData()
        val phone = SPUtils.getData("phone", "")
        findViewById<TextView>(R.id.tv_save).clickWithTrigger {
            val values = mapOf("age" to R.id.et_age, "weight" to R.id.et_weight, "height" to R.id.et_height)
                .mapValues { findViewById<EditText>(it.value).text.toString() }
            // If any field is empty, a toast is shown and nothing is saved, so a partial profile
            // is never written.
            if (values.values.any { it.isEmpty() }) {
                SPUtils.toastShort("请填写完整信息")
                return@clickWithTrigger
            }
            // Example: with phone "13800000000" the age is stored under "13800000000age".
            values.forEach { (key, value) -> SPUtils.putData(phone + key, value.toInt(), "key") }
            finish()
        }
    }
}
