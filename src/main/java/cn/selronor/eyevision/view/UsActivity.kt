/*
 * About screen that shows the app name with a fixed version suffix, such as "Name v1.1", and a
 * banner ad when the stored csj_switch is 1 or unset.
 */
package cn.selronor.eyevision.view

import android.widget.TextView
import cn.selronor.eyevision.R
import cn.selronor.eyevision.base.BaseActivity
import cn.selronor.eyevision.tool.SPUtils
import cn.selronor.eyevision.tool.csj.BannerTool

class UsActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_us
    }

    override fun initData() {
        super.initData()
        val name = resources.getString(R.string.app_name)

        findViewById<TextView>(R.id.tv_us).apply {
            // The version text is fixed in code, not read from the installed package.
            text = "$name v1.1"
        }

        val isCsjOn = SPUtils.getData("csj_switch",1,"key")
        if(isCsjOn==1){
            BannerTool.setBanner(findViewById(R.id.express_container3),this,0,0)
        }

         }
}
