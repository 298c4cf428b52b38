/*
 * Stores the running Application in a static field at launch, so code without a Context, such as
 * SPUtils and the toasts, can reach it, then starts the ad manager.
 */
package cn.selronor.eyevision.app

import android.app.Application
import android.content.Context
import cn.selronor.eyevision.tool.csj.TTAdManagerHolder

class MyApp : Application() {
    var isAgreed = false

    override fun onCreate() {
        super.onCreate()
        // getInstance() throws until this line runs, since the field is lateinit.
        instance = this
        TTAdManagerHolder.init(this)
    }

    fun getVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    companion object {
        private lateinit var instance: MyApp

        fun getInstance() = instance
    }
}
