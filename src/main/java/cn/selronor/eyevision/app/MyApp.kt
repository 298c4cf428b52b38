package cn.selronor.eyevision.app

import android.app.Application
import android.content.Context
import cn.selronor.eyevision.tool.csj.TTAdManagerHolder

class MyApp : Application() {
    var isAgreed = false

    override fun onCreate() {
        super.onCreate()
        instance2 = this
        TTAdManagerHolder.init(this)
    }

    fun getVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    companion object {
        lateinit var instance2: MyApp
            private set

        val appScope: Context get() = instance2

        fun getInstance() = instance2

        @JvmName("instance2Of")
        fun getInstance2() = instance2

        @JvmName("appScopeOf")
        fun getAppScope() = appScope
    }
}
