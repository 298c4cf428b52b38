/*
 * Runs an eight-plate colour quiz. buildQuestions makes one question per plate, each with three
 * answers graded by position. showQuestion draws the plate at index current and the answers in
 * random order. choose adds the grade of the tapped answer's text and moves on. After the last
 * plate the summed grade goes to ColorBlindness3Activity.
 */
package cn.selronor.eyevision.view

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.selronor.eyevision.R
import cn.selronor.eyevision.base.BaseActivity
import cn.selronor.eyevision.bean.ColorBlindness2bean
import cn.selronor.eyevision.tool.clickWithTrigger
import org.jetbrains.anko.startActivity

/**
 * The colour-vision quiz: a plate and three answers a question. The right answer is graded 2, the
 * others 4 and 6, so that all right answers stay at 20 or less.
 */
class ColorBlindness1Activity : BaseActivity() {
    val questions = ArrayList<ColorBlindness2bean>()
    /**
     * The plates and the answer lists share the index current, so both need the same count, eight
     * here.
     */
    private val plates = intArrayOf(
        R.drawable.plate_1, R.drawable.plate_2, R.drawable.plate_3, R.drawable.plate_4,
        R.drawable.plate_5, R.drawable.plate_6, R.drawable.plate_7, R.drawable.plate_8
    )
    var current = 0
    private var grade = 0

    override fun getLayoutId() = R.layout.activity_colorblindness1

    override fun initData() {
        super.initData()
        buildQuestions()
        showQuestion()
        findViewById<LinearLayout>(R.id.ll_a).clickWithTrigger { choose(R.id.tv_a) }
        findViewById<LinearLayout>(R.id.ll_b).clickWithTrigger { choose(R.id.tv_b) }
        findViewById<LinearLayout>(R.id.ll_c).clickWithTrigger { choose(R.id.tv_c) }
    }

    private fun buildQuestions() {
        val answers = listOf(
            listOf("12", "17", "看不出数字"), listOf("8", "3", "看不出数字"), listOf("29", "70", "看不出数字"),
            listOf("5", "2", "看不出数字"), listOf("74", "21", "看不出数字"), listOf("6", "看不清", "看不出数字"),
            listOf("45", "看不清", "看不出数字"), listOf("一条弯线", "两条线", "看不出线条")
        )
        answers.forEachIndexed { i, words ->
            val question = ColorBlindness2bean()
            question.words = "${i + 1}. 图中的数字或图形是？"
            // The index j of 0, 1 and 2 gives grades 2, 4 and 6, so the first answer in each list
            // scores 2. Eight first answers sum to 16; choosing "17" on plate 1 adds 4.
            question.allWords = words.mapIndexed { j, word -> ColorBlindness2bean.DataBean(2 * j + 2, word) }
            questions.add(question)
        }
    }

    private fun showQuestion() {
        val question = questions[current]
        findViewById<TextView>(R.id.tv_pro).text = "测试进度: ${current + 1} / ${questions.size}"
        findViewById<ImageView>(R.id.iv_plate).setImageResource(plates[current])
        findViewById<TextView>(R.id.tv_tm).text = question.words
        // The answers are shuffled for display only, so a slot says nothing about the grade;
        // choose finds the grade by the shown text.
        val shown = question.allWords.shuffled()
        findViewById<TextView>(R.id.tv_a).text = shown[0].selWords
        findViewById<TextView>(R.id.tv_b).text = shown[1].selWords
        findViewById<TextView>(R.id.tv_c).text = shown[2].selWords
    }

    private fun choose(textId: Int) {
        val chosen = findViewById<TextView>(textId).text.toString()
        // Matching by text works because the three answer texts within each question are all
        // distinct.
        grade += questions[current].allWords.first { it.selWords == chosen }.grade
        // current is increased before the comparison, so the eighth answer makes it 8, equal to
        // the size, and the result screen opens.
        if (++current == questions.size) {
            startActivity<ColorBlindness3Activity>(ColorBlindness3Activity.gradeKey to grade)
            finish()
        } else {
            showQuestion()
        }
    }
}
