/*
 * Shows the account screen: the stored phone with its middle digits masked, and the bound ZFB
 * account fetched through ZFBTool.isZFB. Tapping the account line starts ZFBTool.bindZFB. A
 * non-null result from that call redraws the same line through showAccount.
 */
package cn.selronor.eyevision.view

import android.widget.TextView
import cn.selronor.eyevision.R
import cn.selronor.eyevision.base.BaseActivity
import cn.selronor.eyevision.bean.TxBindBean
import cn.selronor.eyevision.tool.SPUtils
import cn.selronor.eyevision.tool.ZFBTool
import cn.selronor.eyevision.tool.clickWithTrigger

/** The account: the masked phone and the Alipay account that withdrawals go to. */
class AccountActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_account

    override fun initData() {
        super.initData()
        val phone = SPUtils.getData("phone", "")
        // Characters 3 to 6 are replaced, so "13812345678" is shown as "138****5678".
        findViewById<TextView>(R.id.tv_phone).text = phone.replaceRange(3, 7, "****")
        ZFBTool.isZFB { showAccount(it) }
        findViewById<TextView>(R.id.tv_zfb).clickWithTrigger {
            ZFBTool.bindZFB(this) { bean -> if (bean != null) showAccount(bean) }
        }
    }

    private fun showAccount(bean: TxBindBean?) {
        // A null bean, null data or an empty account all fall through to the unbound text.
        val account = bean?.data?.account
        findViewById<TextView>(R.id.tv_zfb).text =
            if (account.isNullOrEmpty()) "未绑定" else "${bean.data.name}  $account"
    }
}
