/*
 * Robolectric tests walk the phone login through its screens against the local test server and
 * check what each step leaves in SPUtils. The phone dialog, shown over a VisualChart2Activity,
 * yields an intent for LoginPhone2Activity whose SMS extra holds the code; that screen refuses a
 * wrong code, then on the right one stores token and phone and opens SexActivity. SexActivity and
 * ElseInfoActivity are tested alone, each after storing the phone, because their values are saved
 * under keys that begin with it.
 */
package cn.selronor.eyevision

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import cn.selronor.eyevision.tool.GetPhoneTool
import cn.selronor.eyevision.tool.PhoneCodeView
import cn.selronor.eyevision.tool.SPUtils
import cn.selronor.eyevision.view.ElseInfoActivity
import cn.selronor.eyevision.view.LoginPhone2Activity
import cn.selronor.eyevision.view.SexActivity
import cn.selronor.eyevision.view.VisualChart2Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val phone = "13700000001"

    @Before
    fun startServer() {
        // Reading the lazy property starts the server on the first test only; later tests reuse
        // the same one.
        TestServer.server
    }

    /** The phone step, through its dialog, up to the intent that opens the code screen. */
    private fun phoneStep(): Intent {
        val host = Robolectric.buildActivity(VisualChart2Activity::class.java).setup().get()
        GetPhoneTool().initPhonePager(host)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_phone).setText(phone)
        dialog.findViewById<TextView>(R.id.tv_get_code).performClick()
        // The intent appears only once the server has answered; peeking leaves it queued, so
        // nextStartedActivity below still returns it.
        waitUntil { shadowOf(host).peekNextStartedActivity() != null }
        return shadowOf(host).nextStartedActivity
    }

    @Test
    fun aWrongCodeLeavesTheUserLoggedOutAndTheRightOneLogsInAndAsksForTheSex() {
        val intent = phoneStep()
        val code = Regex("\\d{4}").find(intent.getStringExtra(LoginPhone2Activity.smsExtra)!!)!!.value
        val screen = Robolectric.buildActivity(LoginPhone2Activity::class.java, intent).setup().get()
        val input = screen.findViewById<PhoneCodeView>(R.id.pcv_code)

        // Picks a code that cannot match: a real code "4821" gives "0000", and only a real "0000"
        // gives "1111".
        input.setText(if (code == "0000") "1111" else "0000")
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误，请重新输入" }
        assertEquals("", SPUtils.getData("token", ""))

        // No button is pressed; the test relies on PhoneCodeView submitting as soon as the full
        // code is set.
        input.setText(code)
        waitUntil { SPUtils.getData("token", "").isNotEmpty() }
        assertEquals(phone, SPUtils.getData("phone", ""))
        assertEquals(SexActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun choosingTheSexOpensTheProfileWhileNoHeightIsStored() {
        // The sex, age, weight and height keys are built from this stored phone, so it must be set
        // first.
        SPUtils.putData("phone", phone)
        val screen = Robolectric.buildActivity(SexActivity::class.java).setup().get()
        screen.findViewById<TextView>(R.id.tv_sex_1).performClick()
        assertEquals("男", SPUtils.getData("${phone}sex", "", "key"))
        assertEquals(ElseInfoActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    private fun fillProfile(age: String, weight: String, height: String): ElseInfoActivity {
        val screen = Robolectric.buildActivity(ElseInfoActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.et_age).setText(age)
        screen.findViewById<EditText>(R.id.et_weight).setText(weight)
        screen.findViewById<EditText>(R.id.et_height).setText(height)
        screen.findViewById<TextView>(R.id.tv_save).performClick()
        return screen
    }

    @Test
    fun theProfileRefusesAnEmptyFieldAndSavesTheThreeNumbers() {
        SPUtils.putData("phone", phone)
        assertFalse(fillProfile("30", "", "170").isFinishing)
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast())

        assertTrue(fillProfile("30", "60", "170").isFinishing)
        // Reads use a default of 0, so a field that was never saved would show up as 0 in the
        // list.
        assertEquals(listOf(30, 60, 170), listOf("age", "weight", "height").map { SPUtils.getData(phone + it, 0, "key") })
    }
}
