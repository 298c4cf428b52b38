/*
 * Every call reaches SharedPreferences through MyApp's instance, so it works only after
 * MyApp.onCreate. getData picks the getter from the runtime type of default, and putData picks the
 * setter from the type of value. Any other type is stored as its toString text.
 */
package cn.selronor.eyevision.tool

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.view.Gravity
import android.widget.Toast
import cn.selronor.eyevision.app.MyApp

/**
 * Stored settings and short messages. Two-argument calls share the default file, which is named
 * after the package.
 */
class SPUtils {
    companion object {
        private fun prefs(file: String?): SharedPreferences {
            val app = MyApp.getInstance()
            // A null file means the default file; a name such as key_csj, which AdFullScreenTool
            // uses, gives a separate file.
            return app.getSharedPreferences(file ?: app.packageName, Context.MODE_PRIVATE)
        }

        /** Reads [key] as the type of [default], which it returns when nothing is stored. */
        @Suppress("UNCHECKED_CAST")
        @JvmOverloads
        fun <T> getData(key: String, default: T, file: String? = null): T {
            val sp = prefs(file)
            // For example, getData("n", 0L) uses getLong. A value stored under that key with
            // another type makes the getter throw ClassCastException, and a null default falls
            // through to getString.
            return when (default) {
                is Int -> sp.getInt(key, default)
                is Long -> sp.getLong(key, default)
                is Float -> sp.getFloat(key, default)
                is Boolean -> sp.getBoolean(key, default)
                else -> sp.getString(key, default as String?)
            } as T
        }

        @JvmOverloads
        fun putData(key: String, value: Any?, file: String? = null) {
            val editor = prefs(file).edit()
            // A Double matches no branch and is stored as text, so reading it back needs a String
            // default; a null value removes the key.
            when (value) {
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is Boolean -> editor.putBoolean(key, value)
                else -> editor.putString(key, value?.toString())
            }
            // apply writes to disk in the background, but the in-memory value changes at once, so
            // a getData call straight after sees it.
            editor.apply()
        }

        /** Empties the default file: the token, the phone and the ad callback state. */
        fun clearData() {
            // Clears only the default file; key_csj and other named files keep their values.
            prefs(null).edit().clear().apply()
        }

        @JvmOverloads
        fun logE(msg: String?, tag: String = "eyevision") {
            // A null message is logged as the text "null".
            Log.e(tag, msg.toString())
        }

        fun toastShort(msg: String?) {
            Toast.makeText(MyApp.getInstance(), msg, Toast.LENGTH_SHORT).show()
        }

        fun toastLong(msg: String?) {
            Toast.makeText(MyApp.getInstance(), msg, Toast.LENGTH_LONG).show()
        }

        fun toastShortCenter(msg: String?) {
            val toast = Toast.makeText(MyApp.getInstance(), msg, Toast.LENGTH_SHORT)
            // Centred on screen with no offset.
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    }
}
