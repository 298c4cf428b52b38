/*
 * A Glide transformation that draws the loaded bitmap through a shader into a rounded rectangle,
 * leaving the cut corners transparent.
 */
package cn.selronor.eyevision.tool

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import cn.selronor.eyevision.app.MyApp
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/** Rounds the image's corners by [radius] dp. */
class GlideRoundTransform(private val radius: Int = 4) : BitmapTransformation() {
    override fun transform(toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Keeps the source size rather than outWidth and outHeight, and uses ARGB_8888 so the
        // corners can be transparent.
        val result = Bitmap.createBitmap(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // Converts dp to px, for example 4 dp at density 2.75: 4 × 2.75 + 0.5 = 11.5, which
        // truncates to 11 px.
        val r = MyApp.getInstance().dp2px(radius).toFloat()
        // The rectangle matches the bitmap exactly, so the CLAMP edge repeat never shows.
        Canvas(result).drawRoundRect(RectF(0f, 0f, toTransform.width.toFloat(), toTransform.height.toFloat()), r, r, paint)
        return result
    }
}
