/*
 * Lets the user pick a sex, with a feed ad shown when the stored csj_switch is 1 or unset. The
 * choice is saved under a key built from the stored phone string. Each of the two choices saves
 * its value, opens ElseInfoActivity only if no height is saved for that phone, and closes this
 * screen either way.
 */
package cn.selronor.eyevision.view

import android.widget.TextView
import cn.selronor.eyevision.R
import cn.selronor.eyevision.base.BaseActivity
import cn.selronor.eyevision.tool.SPUtils
import cn.selronor.eyevision.tool.clickWithTrigger
import cn.selronor.eyevision.tool.csj.FeedTool
import org.jetbrains.anko.startActivity

class SexActivity : BaseActivity(){
    override fun getLayoutId(): Int {
       return R.layout.activity_sex
    }

    override fun initData() {
        super.initData()
        //显示信息流广告
        val isCsjOn = SPUtils.getData("csj_switch",1,"key")
        if(isCsjOn==1) {
            FeedTool.setFeedRecycler(findViewById(R.id.ffl_1),this)
        }

        // Keys below are this phone string with a suffix appended, so phone "123" gives the keys
        // "123sex" and "123height".
        val phone = SPUtils.getData("phone","")

        findViewById<TextView>(R.id.tv_sex_1).clickWithTrigger {
            SPUtils.putData(phone+ "sex","男","key")
            val height = SPUtils.getData(phone+"height",0,"key")
            // A stored height of 0, which is also the default when none was saved, sends the user
            // on to ElseInfoActivity before this screen closes.
            if(height == 0){
                startActivity<ElseInfoActivity>()
            }
            finish()
        }

        findViewById<TextView>(R.id.tv_sex_2).clickWithTrigger {
            SPUtils.putData(phone+ "sex","女","key")
            val height = SPUtils.getData(phone+"height",0,"key")
            if(height == 0){
                startActivity<ElseInfoActivity>()
            }
            finish()
        }
    }

}
