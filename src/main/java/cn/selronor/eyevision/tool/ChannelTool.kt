package cn.selronor.eyevision.tool

import android.content.Context
import android.content.pm.PackageManager

object ChannelTool {
    /** The distribution channel named by the manifest's CHANNEL meta-data. */
    fun getChannelName(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // No meta-data or no CHANNEL gives ""; numbers come back as text.
        return info.metaData?.get("CHANNEL")?.toString() ?: ""
    }
}
