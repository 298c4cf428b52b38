/*
 * Places one hand image at a random spot inside a RelativeLayout. The object keeps the last image
 * it added so that the next call can remove it from the given container first. The image size and
 * the saved screen size set the range of its random top-left margins.
 */
package cn.selronor.eyevision.tool

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import cn.selronor.eyevision.R
import kotlin.random.Random

/**
 * 视力表的小工具
 */
@SuppressLint("StaticFieldLeak")
object VisualChartUtils {
    /**
     * Holds the image added by the previous setView call, or null before the first call.
     */
    private var mImageView: ImageView? = null

    fun setView(container: RelativeLayout, activity: Activity) {
        if (mImageView != null) {
            container.removeView(mImageView)
        }
        //设置相对布局的参数
        val imageView = ImageView(activity)
        // The image is a square 41dp on each side, converted to pixels.
        val imageSize = activity.dp2px(41)
        //宽高
        val mLayoutParams =
            RelativeLayout.LayoutParams(imageSize, imageSize)

        imageView.setBackgroundResource(R.drawable.img_hands)

        //位置
        val screenWidth =
            SPUtils.getData("screen_width", activity.dp2px(320), "key") - imageSize
        // The image size is subtracted from the saved screen width, and three times that size from
        // the saved height, so the image stays inside. For example, a stored width of 1080 and a
        // 123 px image give a left margin from 0 to 956. Random.nextInt throws if either bound is
        // zero or negative.
        val screenHeight =
            SPUtils.getData("screen_height", activity.dp2px(620), "key") - imageSize * 3

        // 随机放在屏幕范围内
        mLayoutParams.setMargins(
            Random.nextInt(screenWidth),
            Random.nextInt(screenHeight),
            0, 0
        )
        imageView.layoutParams = mLayoutParams
        container.addView(imageView)

        mImageView = imageView
    }
}
