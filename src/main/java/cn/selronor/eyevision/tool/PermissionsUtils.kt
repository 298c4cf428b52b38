package cn.selronor.eyevision.tool

import android.app.Activity
import android.content.pm.PackageManager

object PermissionsUtils {
    /** True when every permission is granted; otherwise asks for the missing ones and answers false. */
    fun checkPermissions(activity: Activity, vararg permissions: String): Boolean {
        val missing = permissions.filter { activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) return true
        // Every call uses request code 1, so a result handler cannot tell the callers apart by it.
        activity.requestPermissions(missing.toTypedArray(), 1)
        return false
    }
}
