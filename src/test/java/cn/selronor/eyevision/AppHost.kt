/*
 * Boots the app as the launcher would: it follows the launch intent, builds each screen and, while
 * a screen finishes, moves on to the intent it started. It stops at a screen that stays open with
 * a filled rv_d grid, then prints that screen's class name and every shown non-blank text.
 */
package cn.selronor.eyevision

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start command's host (README): the stub server in this JVM, then the app as Android starts
 * it (MyApp from the manifest, then the launcher screen), run until the main screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {
    @Test
    fun start() {
        TestServer.server
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var screen: Activity
        do {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            screen = Robolectric.buildActivity(type, intent).setup().get()
            val current = screen
            // A screen counts as reached only while it is open and its grid has an item; a screen
            // without rv_d counts as zero.
            waitUntil { current.isFinishing || current.findViewById<GridView>(R.id.rv_d)?.count ?: 0 > 0 }
            if (screen.isFinishing) intent = shadowOf(screen).nextStartedActivity
        } while (screen.isFinishing)
        println("Reached ${screen.javaClass.simpleName}")
        texts(screen.window.decorView).forEach { println("  $it") }
    }

    /**
     * Walks depth-first in child order; hidden branches are skipped whole, and EditTexts and
     * Buttons count as TextViews.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
