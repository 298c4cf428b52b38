/*
 * Robolectric tests answer each eye test so that it reaches each result, then open the result
 * screen with the intent the test started. Quizzes are answered by reading each question's graded
 * answers and tapping the matching slot; the vision test reads the E's rotation to press the right
 * button or a wrong one. tap idles the main looper after each click so the next question is on
 * screen.
 */
package cn.selronor.eyevision

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.selronor.eyevision.view.AstTest1Activity
import cn.selronor.eyevision.view.AstTest3Activity
import cn.selronor.eyevision.view.ColorBlindness1Activity
import cn.selronor.eyevision.view.ColorBlindness3Activity
import cn.selronor.eyevision.view.FatigueTest1Activity
import cn.selronor.eyevision.view.FatigueTest2Activity
import cn.selronor.eyevision.view.VisionCare1Activity
import cn.selronor.eyevision.view.VisionCare2Activity
import cn.selronor.eyevision.view.VisualChart1Activity
import cn.selronor.eyevision.view.VisualChart2Activity
import cn.selronor.eyevision.view.VisualTest1Activity
import cn.selronor.eyevision.view.VisualTest4Activity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EyeTestsTest {
    private var lastTapped: View? = null

    @Before
    fun startServer() {
        TestServer.server
    }

    /** Taps like a person: the re-trigger guard of a view needs a pause before its next tap. */
    private fun tap(view: View) {
        // Only a repeat tap on the same view waits.
        if (view === lastTapped) Thread.sleep(650)
        view.performClick()
        lastTapped = view
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    /**
     * Pops the next started intent, which is null if the screen started none.
     */
    private fun next(from: Activity): Intent = shadowOf(from).nextStartedActivity

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Picks, on each question, the shown answer whose grade is [grade]. */
    private fun answerQuiz(quiz: Activity, words: () -> List<Pair<Int, String>>?, grade: Int): Intent {
        while (!quiz.isFinishing) {
            // The question must have an answer of this grade, or first() throws.
            val wanted = words()!!.first { it.first == grade }.second
            // This is -1 when none of the three slots shows the wanted text, and then the list
            // lookup below throws.
            val position = listOf(R.id.tv_a, R.id.tv_b, R.id.tv_c).indexOfFirst { text(quiz, it) == wanted }
            tap(quiz.findViewById<LinearLayout>(listOf(R.id.ll_a, R.id.ll_b, R.id.ll_c)[position]))
        }
        return next(quiz)
    }

    @Test
    fun fatigueAnswersReachEachBand() {
        for ((grade, band) in listOf(1 to "正常", 2 to "轻微疲劳", 3 to "严重疲劳")) {
            val quiz = Robolectric.buildActivity(FatigueTest1Activity::class.java).setup().get()
            val result = answerQuiz(quiz, {
                // The shown question is looked up at currentQuestion - 1, while the colour quiz
                // uses its index as it is.
                quiz.questions.getOrNull(quiz.currentQuestion - 1)?.allWords?.map { it.grade to it.selWords }
            }, grade)
            val screen = Robolectric.buildActivity(FatigueTest2Activity::class.java, result).setup().get()
            assertEquals(band, text(screen, R.id.tv_result_1))
        }
    }

    @Test
    fun colourQuizReachesEachBand() {
        for ((grade, band) in listOf(2 to "正常", 4 to "轻微色盲", 6 to "严重色盲")) {
            val quiz = Robolectric.buildActivity(ColorBlindness1Activity::class.java).setup().get()
            val result = answerQuiz(quiz, {
                quiz.questions.getOrNull(quiz.current)?.allWords?.map { it.grade to it.selWords }
            }, grade)
            val screen = Robolectric.buildActivity(ColorBlindness3Activity::class.java, result).setup().get()
            assertEquals(band, text(screen, R.id.tv_result_1cb3))
        }
    }

    /** Passes [left] and [right] lines of each eye, then misses twice. */
    private fun visionTest(left: Int, right: Int): VisualTest4Activity {
        val test = Robolectric.buildActivity(VisualTest1Activity::class.java).setup().get()
        val buttons = listOf(R.id.tv_right, R.id.tv_down, R.id.tv_left, R.id.tv_up).map { test.findViewById<View>(it) }
        // rotation is direction × 90, so dividing by 90 gives the button index in right, down,
        // left, up order.
        fun direction() = (test.findViewById<View>(R.id.tv_e).rotation / 90).toInt()
        for (passed in listOf(left, right)) {
            repeat(passed) { buttons[direction()].performClick() }
            // direction + 1 mod 4 is always a different button, so both taps are wrong and end the
            // eye.
            repeat(2) { buttons[(direction() + 1) % 4].performClick() }
        }
        return Robolectric.buildActivity(VisualTest4Activity::class.java, next(test)).setup().get()
    }

    @Test
    fun visionTestGivesEachEyesLineAndCounts() {
        // Left passes 11 lines, reaching lines[10] = 5.0; right passes 6, reaching lines[5] = 4.5;
        // the left eye counts 11 right and 2 wrong.
        val first = visionTest(11, 6)
        assertEquals("左：正常", text(first, R.id.tv_vt_2))
        assertEquals("右：一般近视", text(first, R.id.tv_vt_3))
        assertEquals("正确: 11", text(first, R.id.tv_vt_2_2))
        assertEquals("错误：2", text(first, R.id.tv_vt_2_6))

        // The 14th right answer passes 5.3, the last line, and moves straight to the right eye.
        // The left loop's two misses then end the right eye at 4.0 and start the result screen.
        // The later misses land on the finished screen and start nothing, because wrongOnLine is
        // by then past 2.
        val second = visionTest(14, 0)
        assertEquals("5.3", text(second, R.id.tv_vt_1_1))
        assertEquals("右：重度近视", text(second, R.id.tv_vt_3))
        assertEquals("重度近视", text(second, R.id.tv_vt_1))
    }

    @Test
    fun astigmatismChoiceGivesAstTest3sText() {
        // Each of the three choices on AstTest1 must carry through to its text on AstTest3.
        for ((button, result) in listOf(R.id.tv_ast_a to "正常", R.id.tv_ast_b to "可能散光", R.id.tv_ast_c to "很可能散光")) {
            val test = Robolectric.buildActivity(AstTest1Activity::class.java).setup().get()
            test.findViewById<View>(button).performClick()
            val screen = Robolectric.buildActivity(AstTest3Activity::class.java, next(test)).setup().get()
            assertEquals(result, text(screen, R.id.tv_ast_1))
        }
    }

    @Test
    fun theUnlockDialogShowsTheResultBlock() {
        val screen = Robolectric.buildActivity(AstTest3Activity::class.java).setup().get()
        screen.findViewById<View>(R.id.ll_ast3_4).performClick()
        idle()
        // Clicking the title plays the reward; afterwards ll_ast_3 shows and ll_ast3_1 is hidden.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ks_title).performClick()
        waitUntil { screen.findViewById<View>(R.id.ll_ast_3).visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_ast3_1).visibility)
    }

    @Test
    fun visionCareCountdownOpensTheTraining() {
        val care = Robolectric.buildActivity(VisionCare1Activity::class.java).setup().get()
        // Three seconds of looper time run the countdown out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(VisionCare2Activity::class.java.name, next(care).component!!.className)
    }

    @Test
    fun chartIntroOpensTheChart() {
        val intro = Robolectric.buildActivity(VisualChart1Activity::class.java).setup().get()
        intro.findViewById<View>(R.id.tv_start).performClick()
        assertEquals(VisualChart2Activity::class.java.name, next(intro).component!!.className)
    }
}
