/*
 * The first astigmatism test screen. Each of the three answer views opens AstTest3Activity with a
 * 1-based answer number and then closes this screen.
 */
package cn.selronor.eyevision.view

import android.widget.TextView
import cn.selronor.eyevision.R
import cn.selronor.eyevision.base.BaseActivity
import cn.selronor.eyevision.tool.clickWithTrigger
import org.jetbrains.anko.startActivity

/** The astigmatism test: the line chart and the three answers that AstTest3Activity grades. */
class AstTest1Activity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_asttest1

    override fun initData() {
        super.initData()
        listOf(R.id.tv_ast_a, R.id.tv_ast_b, R.id.tv_ast_c).forEachIndexed { i, id ->
            findViewById<TextView>(id).clickWithTrigger {
                // The index i (0 to 2) is passed as 1 to 3, so tv_ast_b sends 2. finish() keeps
                // this screen out of the back stack.
                startActivity<AstTest3Activity>(AstTest3Activity.extraKey to i + 1)
                finish()
            }
        }
    }
}
