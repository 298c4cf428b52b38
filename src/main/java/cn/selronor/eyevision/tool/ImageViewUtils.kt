/*
 * Extension helpers that load images into views through Glide and convert between files and
 * bitmaps. Several loaders take a String that may hold either a drawable resource id or a path or
 * URL. isNumeric decides which, and a digit string is parsed to Int and loaded as a resource. The
 * round and circle loaders share one RequestOptions setup (centerCrop, placeholder, error image,
 * full disk caching) and then add a rounding transform or circleCrop. imageToFile compresses a
 * bitmap to JPEG under a size bound, writes it to external storage and returns the path.
 */
package cn.selronor.eyevision.tool

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Environment
import android.view.View
import android.widget.ImageView
import cn.selronor.eyevision.R
import cn.selronor.eyevision.app.MyApp
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.regex.Pattern

/**
 * 根据路径加载默认图片
 */
fun ImageView.loadDefaultImage(url: String, context: Context = MyApp.getInstance()) {
    // Uses Glide defaults, with no placeholder, error image or transform.
    Glide.with(context).load(url).into(this)
}

/**
 * 根据FileName加载默认图片
 */
fun ImageView.loadDefaultImage(url: String, default: Int, context: Context = MyApp.getInstance()) {
    // One resource serves as both placeholder and error image, so a failed load leaves the loading
    // image in place.
    var options: RequestOptions = RequestOptions()
        .centerCrop()
        .placeholder(default)
        .error(default)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
    Glide.with(context)
        .load(url)
        .apply(options)
        .into(this)
}

/**
 * 根据Resource的Id加载默认图片
 */
fun ImageView.loadDefaultImage(id: Int, context: Context = MyApp.getInstance()) {
    Glide.with(context).load(id).into(this)
}

/**
 * 加载带圆角的图片
 */
fun ImageView.loadRoundCornerImage(
    path: String,
    radius: Int = 6,
    context: Context = MyApp.getInstance(),
    defBackRes: Int = R.mipmap.img_default
) {
    // White is both placeholder and error, so a failed load leaves a blank white view.
    val options: RequestOptions = RequestOptions()
        .centerCrop()
        .placeholder(R.color.white)//图片加载出来前，显示的图片
        .error(R.color.white)//图片加载失败后，显示的图片
        .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存策略
    // For example "123" is loaded as resource id 123, while a file path goes to Glide as a string.
    // A digit string must fit in an Int, since toInt throws NumberFormatException otherwise.
    if (path.isNumeric()) {
        val id = path.toInt()
        Glide.with(context).load(id).apply(options.transform(GlideRoundTransform(radius))).into(this)
    } else {
        Glide.with(context).load(path).apply(options.transform(GlideRoundTransform(radius))).into(this)
    }
}

/**
 * 加载带圆角的图片
 */
fun ImageView.loadRoundCornerImage2(
    path: String,
    radius: Int = 6,
    context: Context = MyApp.getInstance(),
    defBackRes: Int = R.mipmap.img_default
) {

    val options: RequestOptions = RequestOptions()
        .centerCrop()
        .placeholder(R.color.white)//图片加载出来前，显示的图片
        .error(R.color.white)//图片加载失败后，显示的图片
        .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存策略
    // Unlike loadRoundCornerImage, the string always goes to Glide as a path or URL, so a digit
    // string is not read as a resource id.
    Glide.with(context).load(path).apply(options.transform(GlideRoundTransform(radius))).into(this)

}

/**
 * 加载圆形图片
 */
fun ImageView.loadCircleImage(
    bitmap: Bitmap?,
    context: Context = MyApp.getInstance(),
    defBackRes: Int = R.mipmap.head_loading
) {
    val options: RequestOptions = RequestOptions()
        .centerCrop()
        .circleCrop()
        .placeholder(defBackRes)
        .error(R.color.white)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
    // A null bitmap loads the head_default resource instead.
    if (bitmap == null) {
        Glide.with(context)
            .load(R.mipmap.head_default)
            .apply(options)
            .into(this)
    } else {
        Glide.with(context)
            .load(bitmap)
            .apply(options)
            .into(this)
    }
}

fun ImageView.loadCircleImage2(
    backImg: String?,
    context: Context = MyApp.getInstance(),
    default: Int = R.mipmap.head_default2
) {

    val options: RequestOptions = RequestOptions()
        .centerCrop()
        .circleCrop()
        .placeholder(default)
        .error(R.mipmap.head_default2)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
    // There are three cases: null or empty loads head_default2, a digit string loads as a resource
    // id, and anything else loads as a path or URL.
    if (backImg.isNullOrEmpty()) {
        Glide.with(context)
            .load(R.mipmap.head_default2)
            .apply(options)
            .into(this)
    } else if (backImg.isNumeric()) {
        Glide.with(context)
            .load(Integer.parseInt(backImg))
            .apply(options)
            .into(this)
    } else {
        Glide.with(context)
            .load(backImg)
            .apply(options)
            .into(this)
    }
}


fun ImageView.loadCircleImage(
    backImg: String?,
    context: Context = MyApp.getInstance(),
    default: Int = R.mipmap.head_default
) {
    val options: RequestOptions = RequestOptions()
        .centerCrop()
        .circleCrop()
        .placeholder(default)
        .error(R.color.white)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
    // A null or empty string loads the default resource itself, the same one used as placeholder.
    if (backImg.isNullOrEmpty()) {
        Glide.with(context)
            .load(default)
            .apply(options)
            .into(this)
    } else {
        Glide.with(context)
            .load(backImg)
            .apply(options)
            .into(this)
    }

}


/**
 * 根据FileName加载动态图片
 */
fun ImageView.loadGIFImage(url: String, context: Context = MyApp.getInstance()) {
    Glide.with(context).asGif().load(url).into(this)
}

/**
 * 根据FileName加载背景图片
 */
fun View.loadMainBgImage(url: String, context: Context = MyApp.getInstance()) {
    // A digit string sets a background resource. Any other string is decoded as a local file path
    // on the calling thread, not through Glide.
    if (url.isNumeric()) {
        setBackgroundResource(url.toInt())
    } else {
        val bitmap = File(url).fileToimage()
        background = BitmapDrawable(bitmap)
    }
}

/**
 * 根据FileName加载背景图片
 */
fun ImageView.loadMainBgImage2(url: String, context: Context = MyApp.getInstance()) {
    // Uses the same numeric-or-path split as loadMainBgImage, but Glide loads it asynchronously
    // into the image rather than the background.
    if (url.isNumeric()) {
        Glide.with(context).load(url.toInt()).into(this)
    } else {
        Glide.with(context).load(url).into(this)
    }
}

/**
 * File转Bitmap
 */
fun File.fileToimage(): Bitmap? {
    // BitmapFactory.decodeFile returns null for a missing or undecodable file, so null can come
    // back without reaching the catch.
    try {
        //通过decodeFile方法将文件转换成Bitmap
        val bitmap = BitmapFactory.decodeFile(this.path)
        //最后返回转换的bitmap
        return bitmap
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Bitmap转换File
 */
fun Bitmap.imageToFile(activity: Context): String? {
    // The whole JPEG is buffered in memory so its size can be checked before writing.
    val bos = ByteArrayOutputStream()
    //参数：第一个是压缩的格式，第二个是压缩的百分比(0-100)，第三个是ByteArrayOutputStream对象

    var options = 90
    this.compress(Bitmap.CompressFormat.JPEG, options, bos)
    // Size is counted in whole KB by integer division. For example, 205,000 bytes gives 200 and
    // ends the loop.
    while (bos.toByteArray().size / 1024 > 200 && options > 0) {
        // Without the reset, each new encoding would be appended after the last one, and the
        // measured size would only grow.
        bos.reset()//清空bos

        // Each pass drops JPEG quality by 10 from the starting 90, so 90, 80, 70 and so on, until
        // the encoded size is at most 200 KB or quality 0 has been tried.
        options -= 10
        this.compress(Bitmap.CompressFormat.JPEG, options, bos)
    }

    // The millisecond clock value alone forms the file name.
    val tempStr: String = System.currentTimeMillis().toString()

    var file =
        File(Environment.getExternalStorageDirectory(), "/" + tempStr + ".jpg")
    // On API 30 (VERSION_CODES.R) and above, the app-specific Pictures directory replaces the
    // storage root.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        file =
            File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/" + tempStr + ".jpg")

    }
    try {
        // A failure opening the stream is caught by the outer handler. A write failure is caught
        // by the inner one, whose finally still closes the stream.
        val fos = FileOutputStream(file)
        try {
            fos.write(bos.toByteArray())
            fos.flush()
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } finally {
            fos.close()
        }
    } catch (e: IOException) {
        e.printStackTrace()
        return null
    }
    // Reached only once the file is written and closed; each failure above returns null.
    return file.absolutePath
}

/**
 * 是否是数字
 */
fun String.isNumeric(): Boolean {
    // The pattern uses `+`, so an empty string does not count as numeric.
    val pattern = Pattern.compile("[0-9]+")
    val matcher = pattern.matcher(this)
    // matches requires the whole string to be digits, so "12a" or "-3" gives false.
    return matcher.matches()
}
