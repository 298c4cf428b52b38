package cn.selronor.eyevision.view

import android.widget.TextView
import cn.selronor.eyevision.R
import cn.selronor.eyevision.base.BaseActivity
import org.jetbrains.anko.startActivity
import kotlin.math.pow
import kotlin.random.Random

/**
 * The vision test: a tumbling E, left eye then right eye, from chart line 4.0 down to 5.3.
 */
class VisualTest1Activity : BaseActivity() {
    /**
     * Built from whole tenths so each value is exact: 14 lines, 43 / 10.0 = 4.3, none drifting as
     * a repeated 0.1 sum would.
     */
    private val lines = (40..53).map { it / 10.0 }
    private var eye = 0
    private var line = 0
    private var wrongOnLine = 0
    // 0 right, 1 down, 2 left, 3 up: the way the E opens
    private var direction = 0
    /**
     * Starts at the first line, so an eye that misses twice on 4.0 with no right answer still
     * reports 4.0.
     */
    private val passed = doubleArrayOf(4.0, 4.0)
    private val rightCount = IntArray(2)
    private val wrongCount = IntArray(2)

    override fun getLayoutId() = R.layout.activity_visual_test1

    override fun initData() {
        super.initData()
        listOf(R.id.tv_right, R.id.tv_down, R.id.tv_left, R.id.tv_up).forEachIndexed { way, id ->
            findViewById<TextView>(id).setOnClickListener { answer(way) }
        }
        showLine()
    }

    private fun showLine() {
        // Drawn again on every showing, also after a miss, so the same way may repeat.
        direction = Random.nextInt(4)
        findViewById<TextView>(R.id.tv_eye).text = if (eye == 0) "左眼（请遮住右眼）" else "右眼（请遮住左眼）"
        findViewById<TextView>(R.id.tv_value).text = lines[line].toString()
        findViewById<TextView>(R.id.tv_e).apply {
            // Each line is 10^0.1 times smaller than the one before; 5.0 is 20sp.
            textSize = (20 * 10.0.pow(5.0 - lines[line])).toFloat()
            rotation = direction * 90f
        }
    }

    /** A right answer passes the line; a second wrong answer on one line ends the eye. */
    private fun answer(way: Int) {
        if (way == direction) {
            rightCount[eye]++
            passed[eye] = lines[line]
            // A right answer clears the misses, so only two misses in a row end the eye.
            wrongOnLine = 0
            // Passing the last line, 5.3, ends the eye with no miss.
            if (line == lines.size - 1) nextEye() else {
                line++
                showLine()
            }
        } else {
            wrongCount[eye]++
            if (++wrongOnLine == 2) nextEye() else showLine()
        }
    }

    private fun nextEye() {
        if (eye == 0) {
            eye = 1
            // The right eye starts again from 4.0 with no misses carried over.
            line = 0
            wrongOnLine = 0
            showLine()
            return
        }
        startActivity<VisualTest4Activity>(
            VisualTest4Activity.leftExtra to passed[0],
            VisualTest4Activity.rightExtra to passed[1],
            VisualTest4Activity.leftOneExtra to rightCount[0],
            VisualTest4Activity.leftTwoExtra to wrongCount[0],
            VisualTest4Activity.rightOneExtra to rightCount[1],
            VisualTest4Activity.rightTwoExtra to wrongCount[1]
        )
        // Finished so back does not return to a test that has already ended.
        finish()
    }
}
