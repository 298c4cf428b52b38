/*
 * Deletes everything inside the internal cache folder and, when present, the external one, but
 * keeps the folders themselves.
 */
package cn.selronor.eyevision.tool

import android.content.Context

class CacheTool {
    /** Empties the app's cache folders. */
    fun clearAllCache(context: Context) {
        listOfNotNull(context.cacheDir, context.externalCacheDir).forEach { dir ->
            dir.listFiles()?.forEach { it.deleteRecursively() }
        }
    }
}
