/*
 * Runs the first page of a ten-question eye-fatigue quiz and passes the summed score on to
 * FatigueTest2Activity. initData fills the question list, shows question 1 and wires the three
 * option rows to chooseOption. chooseOption scores the tapped row by matching its displayed text
 * against the current question's options, then moves on through showQuestion, which shuffles the
 * three options into the rows. The three share score, currentQuestion and answerLocked. Once
 * currentQuestion reaches 11, showQuestion starts the next screen with the score and finishes this
 * one.
 */
package cn.selronor.eyevision.view

import android.annotation.SuppressLint
import android.os.Handler
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import cn.selronor.eyevision.R
import cn.selronor.eyevision.base.BaseActivity
import cn.selronor.eyevision.bean.ColorBlindness2bean
import cn.selronor.eyevision.self_view.FeedFrameLayout
import cn.selronor.eyevision.tool.SPUtils
import cn.selronor.eyevision.tool.clickWithTrigger
import cn.selronor.eyevision.tool.csj.BannerTool
import cn.selronor.eyevision.tool.csj.FeedTool2
import kotlin.random.Random
import org.jetbrains.anko.startActivity

/**
 * @des 视疲劳测试：第一页
 */
class FatigueTest1Activity : BaseActivity() {

    /**
     * Running total that grows once per answered question by the grade of the option whose text
     * matches the tapped row. It is passed on under FatigueTest2Activity.getGradeKey().
     */
    var score = 0

    /**
     * Set on each accepted tap and cleared 500 ms later, so a quick double tap cannot score the
     * next question as well.
     */
    var answerLocked = false
    /**
     * Holds the ten questions in display order. currentQuestion counts from 1, so a question sits
     * at index currentQuestion - 1.
     */
    val questions = ArrayList<ColorBlindness2bean>()

    /**
     * Number of the question on screen, counting from 1. The value 11 means all ten are answered
     * and triggers the move to the next page.
     */
    var currentQuestion= 1

    override fun getLayoutId() = R.layout.activity_fatigue_test1

    override fun initData() {
        super.initData()
        // The banner and feed containers are filled only when the stored flag equals 1, and 1 is
        // also the default when nothing is stored.
        if (SPUtils.getData("csj_switch", 1, "key") == 1){
            BannerTool.setBanner(findViewById<FrameLayout>(R.id.fl_ft1_1),this, 0, 0)
            FeedTool2.setFeedRecycler(findViewById<FeedFrameLayout>(R.id.ffl_ft1_1), activity,170,180)
            FeedTool2.setFeedRecycler(findViewById<FeedFrameLayout>(R.id.ffl_ft1_2), activity,170,180)
        }
        // Must run before showQuestion(1), which reads questions[0]; with an empty list that read
        // would throw.
        buildQuestions()
        // 显示第一题
        showQuestion(1)

        // The rows map to 1, 2 and 3. chooseOption maps these back to tv_a, tv_b and tv_c to read
        // the text that is shown.
        findViewById<LinearLayout>(R.id.ll_a).clickWithTrigger {
            chooseOption(1)
        }
        findViewById<LinearLayout>(R.id.ll_b).clickWithTrigger {
            chooseOption(2)
        }
        findViewById<LinearLayout>(R.id.ll_c).clickWithTrigger {
            chooseOption(3)
        }
    }

    // 填充题目
    private fun buildQuestions(){
        // 1，你最喜欢在哪里看书？
        val col1 = ColorBlindness2bean()
        // Each question keeps its prompt in words and its three options in allWords. chooseOption
        // finds the picked option by comparing selWords with the row text, so the option texts
        // within one question must stay distinct, or one tap would add more than one grade.
        col1.words = "1. 你最喜欢在哪里看书？"
        val col1WordList = ArrayList<ColorBlindness2bean.DataBean>()
        col1WordList.add(ColorBlindness2bean.DataBean(1,"以最舒服的姿势躺在床上"))
        col1WordList.add(ColorBlindness2bean.DataBean(2,"五讲四美的良好公民都在书桌上看书"))
        col1WordList.add(ColorBlindness2bean.DataBean(3,"沙发和读书最配，不接受反驳"))
        col1.allWords= col1WordList
        // 2,你喜欢在哪种情况下看电视？
        val col2 = ColorBlindness2bean()
        col2.words = "2. 你喜欢在哪种情况下看电视？"
        val col2WordList = ArrayList<ColorBlindness2bean.DataBean>()
        col2WordList.add(ColorBlindness2bean.DataBean(1,"只要电视看得清晰不就好了么"))
        col2WordList.add(ColorBlindness2bean.DataBean(2,"当然是要亮亮堂堂的啦"))
        col2WordList.add(ColorBlindness2bean.DataBean(3,"拉上窗帘，像电影院一样的昏暗气氛里"))
        col2.allWords = col2WordList
        // 3,你有多喜欢看电视？
        val col3 = ColorBlindness2bean()
        col3.words = "3. 你有多喜欢看电视？"
        val col3WordList = ArrayList<ColorBlindness2bean.DataBean>()
        col3WordList.add(ColorBlindness2bean.DataBean(1,"有品位的人只看自己喜欢的电视剧，从不看烂片"))
        col3WordList.add(ColorBlindness2bean.DataBean(2,"无所谓看啥，不挑"))
        col3WordList.add(ColorBlindness2bean.DataBean(3,"只要看见电视就挪不开脚，我就是所谓的电视狂魔"))
        col3.allWords = col3WordList
        // 4,你看屏幕的视角是一般是？
        val col4 = ColorBlindness2bean()
        col4.words = "4. 你看屏幕的视角是一般是？"
        val col4WordList = ArrayList<ColorBlindness2bean.DataBean>()
        col4WordList.add(ColorBlindness2bean.DataBean(1,"平视啊，废话么"))
        col4WordList.add(ColorBlindness2bean.DataBean(2,"仰视最舒服"))
        col4WordList.add(ColorBlindness2bean.DataBean(3,"俯视...真的有人俯视？？？"))
        col4.allWords = col4WordList
        // 5,你每天接触电脑的时间大概是？
        val col5 = ColorBlindness2bean()
        col5.words = "5. 你每天接触电脑的时间大概是？"
        val col5WordList = ArrayList<ColorBlindness2bean.DataBean>()
        col5WordList.add(ColorBlindness2bean.DataBean(1,"5小时以内"))
        col5WordList.add(ColorBlindness2bean.DataBean(2,"8小时左右"))
        col5WordList.add(ColorBlindness2bean.DataBean(3,"超过10小时"))
        col5.allWords = col5WordList
        // 6,你使用电脑期间有休息段没？
        val col6 = ColorBlindness2bean()
        col6.words = "6. 你使用电脑期间有休息段没？"
        val col6WordList = ArrayList<ColorBlindness2bean.DataBean>()
        col6WordList.add(ColorBlindness2bean.DataBean(1,"每隔一小时休息10分钟左右"))
        col6WordList.add(ColorBlindness2bean.DataBean(2,"5小时左右休息一段时间"))
        col6WordList.add(ColorBlindness2bean.DataBean(3,"休息是什么？不存在的"))
        col6.allWords = col6WordList
        // 7,你是怎么使用手机的？
        val col7 = ColorBlindness2bean()
        col7.words = "7. 你是怎么使用手机的？"
        val col7WordList = ArrayList<ColorBlindness2bean.DataBean>()
        col7WordList.add(ColorBlindness2bean.DataBean(1,"正常通电话发短信"))
        col7WordList.add(ColorBlindness2bean.DataBean(2,"超长时间阅读上网"))
        col7WordList.add(ColorBlindness2bean.DataBean(3,"手机根本不离手好吗"))
        col7.allWords = col7WordList
        // 8,你每天的休息时间大概是？
        val col8 = ColorBlindness2bean()
        col8.words = "8. 你每天的休息时间大概是？"
        val col8WordList = ArrayList<ColorBlindness2bean.DataBean>()
        col8WordList.add(ColorBlindness2bean.DataBean(1,"超过10小时"))
        col8WordList.add(ColorBlindness2bean.DataBean(2,"8小时左右"))
        col8WordList.add(ColorBlindness2bean.DataBean(3,"6小时以内"))
        col8.allWords = col8WordList
        // 9,是否会出现眼干眼涩现象？
        val col9 = ColorBlindness2bean()
        col9.words = "9. 是否会出现眼干眼涩现象？"
        val col9WordList = ArrayList<ColorBlindness2bean.DataBean>()
        col9WordList.add(ColorBlindness2bean.DataBean(1,"从没出现过"))
        col9WordList.add(ColorBlindness2bean.DataBean(2,"偶尔的"))
        col9WordList.add(ColorBlindness2bean.DataBean(3,"经常出现，完犊子了"))
        col9.allWords = col9WordList
        // 10，当长时间用眼之后出现的症状是？
        val col10 = ColorBlindness2bean()
        col10.words = "10. 当长时间用眼之后出现的症状是？"
        val col10WordList = ArrayList<ColorBlindness2bean.DataBean>()
        col10WordList.add(ColorBlindness2bean.DataBean(1,"没有任何感觉，很正常"))
        col10WordList.add(ColorBlindness2bean.DataBean(2,"出现一丝酸涩感，但是不明显"))
        col10WordList.add(ColorBlindness2bean.DataBean(3,"很酸胀，甚至出现视力模糊现象"))
        col10.allWords = col10WordList
        // 添加这些数据
        questions.add(col1)
        questions.add(col2)
        questions.add(col3)
        questions.add(col4)
        questions.add(col5)
        questions.add(col6)
        questions.add(col7)
        questions.add(col8)
        questions.add(col9)
        questions.add(col10)
    }

    /**
     * Scores the tapped row, then advances to the next question. Further taps are dropped until
     * the delayed reset of answerLocked.
     */
    private fun chooseOption(i: Int) {
        // 答完第十题就跳转到下一页
        if (currentQuestion == 11) {
            startActivity<FatigueTest2Activity>(FatigueTest2Activity.getGradeKey() to score)
            finish()
            return
        }
        if (answerLocked) return
        answerLocked = true
        // 选择选项颜色
        findViewById<LinearLayout>(R.id.ll_a).isSelected = (i == 1)
        findViewById<LinearLayout>(R.id.ll_b).isSelected = (i == 2)
        findViewById<LinearLayout>(R.id.ll_c).isSelected = (i == 3)
        // 当前题目
        val col = questions[currentQuestion - 1]
        // 获取点击答案
        val sel: String? = when {
            i == 1 -> findViewById<TextView>(R.id.tv_a).text.toString()
            i == 2 -> findViewById<TextView>(R.id.tv_b).text.toString()
            i == 3 -> findViewById<TextView>(R.id.tv_c).text.toString()
            else -> ""
        }
        // 计算分数
        col.allWords.forEach {
            if (it.selWords == sel){
                score += it.grade
            }
        }
        // The pre-increment matters: after the tenth answer, currentQuestion becomes 11 before
        // showQuestion runs, and that makes showQuestion navigate away.
        showQuestion(++currentQuestion)
        // Releases the lock after 500 ms. Until then, taps stop at the answerLocked check.
        Handler().postDelayed({
            answerLocked = false
        }, 500)
    }

    /**
     * Shows question number index: it clears the highlights, updates the progress text and bar,
     * and places the three options in random order. It tests currentQuestion, not index, for the
     * end case, so callers must update currentQuestion first, as chooseOption does.
     */
    @SuppressLint("SetTextI18n")
    private fun showQuestion(index: Int) {
        if (currentQuestion == 11){
            startActivity<FatigueTest2Activity>(FatigueTest2Activity.getGradeKey() to score)
            finish()
            return
        }
        currentQuestion = index
        // 第三个选项的下标
        var randomC = 1
        // 重置选项
        findViewById<LinearLayout>(R.id.ll_a).isSelected = false
        findViewById<LinearLayout>(R.id.ll_b).isSelected = false
        findViewById<LinearLayout>(R.id.ll_c).isSelected = false
        // 读取题目
        val col = questions[index-1]
        // 更新界面
        findViewById<TextView>(R.id.tv_pro).text = "测试进度: $index / 10"
        findViewById<ProgressBar>(R.id.pb_p2).progress = index
        // 所有值获取
        val wordList: List<ColorBlindness2bean.DataBean> = col.allWords
        // 随机取出内容
        var randomIndex1 = Random.nextInt(3)
        var randomIndex2 = Random.nextInt(3)
        // 保证前两个下标不同，再求出剩下的第三个下标
        if (randomIndex1 == randomIndex2){
            if (randomIndex1 < 1){randomIndex2 = 1}else{randomIndex2 = 0}
        }
        // The pair {0,1} sets randomC to 2, the pair {0,2} leaves it at 1, and the pair {1,2} sets
        // it to 0. The innermost check for 2 can never be true once 0 and 1 are both taken.
        if (randomIndex1==0||randomIndex2==0){
            if (randomIndex1==1||randomIndex2==1){
                if (randomIndex1==2||randomIndex2==2){randomC=0}else{randomC=2}
            }
        }else{randomC=0}
        // 分别赋值
        findViewById<TextView>(R.id.tv_a).text = wordList[randomIndex1].selWords
        findViewById<TextView>(R.id.tv_b).text = wordList[randomIndex2].selWords
        findViewById<TextView>(R.id.tv_c).text = wordList[randomC].selWords
        findViewById<TextView>(R.id.tv_tm).text = col.words
    }
}
