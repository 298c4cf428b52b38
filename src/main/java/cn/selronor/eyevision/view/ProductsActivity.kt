/*
 * Lists products from the server in a ListView. The adapter starts empty and is filled only when
 * the reply's msg is "ok". The request carries the package name, channel name and version code.
 * Tapping a row posts a view count for that product through ProductTool. It then opens
 * Web3Activity with the product's url and title.
 */
package cn.selronor.eyevision.view

import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import cn.selronor.eyevision.R
import cn.selronor.eyevision.app.MyApp
import cn.selronor.eyevision.base.BaseActivity
import cn.selronor.eyevision.bean.ProductBean
import cn.selronor.eyevision.net.RetrofitUtil
import cn.selronor.eyevision.tool.ChannelTool
import cn.selronor.eyevision.tool.ProductTool
import cn.selronor.eyevision.tool.SPUtils
import cn.selronor.eyevision.tool.addScheduler
import cn.selronor.eyevision.tool.loadDefaultImage
import cn.selronor.eyevision.tool.resultSubscribe
import org.jetbrains.anko.startActivity
import ui.common.ItemAdapter

/** The product list; a tapped product is counted and opened. */
class ProductsActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_products

    override fun initData() {
        super.initData()
        // The item binder sets the image, title and intro text for each row from a
        // ProductBean.DataBean.
        val adapter = ItemAdapter(this, R.layout.item_product, mutableListOf<ProductBean.DataBean>()) { view, _, item ->
            view.findViewById<ImageView>(R.id.iv_img).loadDefaultImage(item.img)
            view.findViewById<TextView>(R.id.tv_title).text = item.title
            view.findViewById<TextView>(R.id.tv_intro).text = item.introduce
        }
        val list = findViewById<ListView>(R.id.lv_products)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            val item = adapter.getItem(position)
            // The count is posted before the web screen opens; its result callback is empty, so a
            // failed count does not stop the navigation.
            ProductTool {}.postUV(item.id)
            startActivity<Web3Activity>(Web3Activity.urlKey to item.url, Web3Activity.titleKey to item.title)
        }
        RetrofitUtil.retrofitService.getProductList(
            packageName, ChannelTool.getChannelName(this), MyApp.getInstance().getVersionCode(this)
        ).addScheduler().resultSubscribe({
            // A reply whose msg is not "ok" leaves the list empty without a message; network
            // errors are only logged.
            if (it.msg == "ok") adapter.updateItems(it.data)
        }, { SPUtils.logE(it) })
    }
}
