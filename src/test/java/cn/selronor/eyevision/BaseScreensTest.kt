/*
 * Robolectric checks of shared screen helpers: the training screen's image swap, the background
 * and image loaders, saving a bitmap to a file, closing every open screen, and the settings file
 * used by two-argument calls. Each test builds what it needs and asserts on views, files or stored
 * values.
 */
package cn.selronor.eyevision

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import cn.selronor.eyevision.app.MyApp
import cn.selronor.eyevision.tool.ActiivtyStack
import cn.selronor.eyevision.tool.SPUtils
import cn.selronor.eyevision.tool.imageToFile
import cn.selronor.eyevision.tool.loadMainBgImage
import cn.selronor.eyevision.tool.loadRoundCornerImage
import cn.selronor.eyevision.view.VisionCare2Activity
import cn.selronor.eyevision.view.VisualChart2Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.Random

@RunWith(RobolectricTestRunner::class)
class BaseScreensTest {

    @Test
    fun visionTrainingKeepsOneHandImageOnScreen() {
        val activity = Robolectric.buildActivity(VisionCare2Activity::class.java).setup().get()
        val contain = activity.findViewById<RelativeLayout>(R.id.rl_contain)
        assertEquals(1, contain.childCount)
        val first = contain.getChildAt(0)
        // After four seconds of main-looper time, the screen must have swapped its one image for a
        // new view rather than adding a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(1, contain.childCount)
        assertNotSame(first, contain.getChildAt(0))
    }

    @Test
    fun backgroundIsAResourceForDigitsAndADecodedFileOtherwise() {
        val view = View(RuntimeEnvironment.getApplication())
        // A digits-only string is taken as a resource id.
        view.loadMainBgImage(R.mipmap.img_default.toString())
        assertEquals(R.mipmap.img_default, shadowOf(view.background).createdFromResId)

        val png = File.createTempFile("background", ".png")
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png.outputStream())
        // Any other string is a file path; the decoded width of 7 shows that the file was read.
        view.loadMainBgImage(png.path)
        assertEquals(7, (view.background as BitmapDrawable).bitmap.width)

        // An empty path is no resource id: both loaders take it as a file, which does not throw.
        view.loadMainBgImage("")
        ImageView(view.context).loadRoundCornerImage("")
    }

    @Test
    fun aDetailedImageStillLargeAtQualityZeroIsSavedAtQualityZero() {
        // The fixed seed gives the same image on every run.
        val random = Random(1)
        val size = 2300
        // Random opaque pixels compress poorly, so the saved file stays above 200 KiB even at the
        // lowest quality.
        val noise = Bitmap.createBitmap(IntArray(size * size) { random.nextInt() or (0xff shl 24) }, size, size, Bitmap.Config.ARGB_8888)
        assertTrue(File(noise.imageToFile(RuntimeEnvironment.getApplication())!!).length() > 200 * 1024)
    }

    @Test
    fun logoutClearsEveryOpenScreen() {
        val chart = Robolectric.buildActivity(VisualChart2Activity::class.java).setup().get()
        val care = Robolectric.buildActivity(VisionCare2Activity::class.java).setup().get()
        // Called on the shared stack, this must finish both screens built above.
        ActiivtyStack.getScreenManager().clearAllActivity()
        assertTrue(chart.isFinishing && care.isFinishing)
    }

    @Test
    fun twoArgumentSettingsShareThePackageFileThatRewardToolWrites() {
        // Written with the package name as the file; the two-argument read must see it, which
        // makes that file its default.
        SPUtils.putData("callback_status", 2, MyApp.getInstance().packageName)
        assertEquals(2, SPUtils.getData("callback_status", 0) as Int)
    }
}
