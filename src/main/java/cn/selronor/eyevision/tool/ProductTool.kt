package cn.selronor.eyevision.tool

import android.app.Activity
import cn.selronor.eyevision.net.RetrofitUtil
import cn.selronor.eyevision.self_view.ProductUtils

/** Product views and product dialogs; [callback] runs once the server has counted a view. */
class ProductTool(private val callback: () -> Unit) {
    fun postUV(id: Int) {
        // callback runs only when the server answers; failures are only logged.
        RetrofitUtil.retrofitService.postProductUv(id)
            .addScheduler()
            .resultSubscribe({ callback() }, { SPUtils.logE(it) })
    }

    fun displayProduct(activity: Activity) = ProductUtils.fetchProducts(activity)
}
