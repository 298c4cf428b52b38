/*
 * Runs the second step of a phone-number login: it shows the number the code went to, waits for a
 * four-character code and checks it with the server. The check goes through a plain phone login
 * or, when the intent's wx flag is set, through a WeChat-bound login. On success it stores the
 * token and phone in SPUtils, rebuilds the Retrofit service, opens a profile screen if needed and
 * closes itself. A 60-second CountDownTimer locks the resend button and pops up the SMS text at
 * set seconds, and a resend replaces the verification key and SMS text before restarting the
 * timer.
 */
package cn.selronor.eyevision.view

import android.os.CountDownTimer
import android.widget.TextView
import cn.selronor.eyevision.R
import cn.selronor.eyevision.app.MyApp
import cn.selronor.eyevision.base.BaseActivity
import cn.selronor.eyevision.net.ApiService
import cn.selronor.eyevision.net.Constant
import cn.selronor.eyevision.net.NetworkObserver
import cn.selronor.eyevision.net.RetrofitUtil
import cn.selronor.eyevision.tool.ChannelTool
import cn.selronor.eyevision.tool.PhoneCodeView
import cn.selronor.eyevision.tool.PopWindowUtils
import cn.selronor.eyevision.tool.SPUtils
import cn.selronor.eyevision.tool.clickWithTrigger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.jetbrains.anko.startActivity

class LoginPhone2Activity : BaseActivity() {
    /**
     * phone, verificationKey and smsContent come from the intent in initData, and a successful
     * resend overwrites verificationKey and smsContent.
     */
    private var phone = ""
    private var fromWx = false
    private var verificationKey = ""
    private var inputCode = ""
    private var smsContent = ""
    /**
     * Holds only the most recently started timer, which is the one onDestroy cancels.
     */
    private var countdown: CountDownTimer? = null

    private fun startCountdown() {
        // Runs 60 seconds with a tick about every second, locking tv_send until onFinish unlocks
        // it with new text.
        countdown = object : CountDownTimer((60 * 1000).toLong(), 1000) {
            override fun onFinish() {
                findViewById<TextView>(R.id.tv_send).isEnabled = true
                findViewById<TextView>(R.id.tv_send).text = "重新发送"
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the remainder, so 59,400 ms left shows as 59.
                val second: Long = millisUntilFinished / 1000
                findViewById<TextView>(R.id.tv_send).isEnabled = false
                findViewById<TextView>(R.id.tv_send).text = "${second}s后重新发送"
                // Shows the SMS popup once, about three seconds after the timer starts.
                if (second == 57L) {
                    showPopWindow(smsContent)
                }
                val userPhone = SPUtils.getData("phone", "")
                // While no phone is saved yet, the popup also appears whenever the seconds are a
                // multiple of ten, such as 50, 40 and 30. 57 is not a multiple of ten, so these
                // ticks never repeat the popup from the line above.
                if (userPhone.isNullOrEmpty() && second.toInt()%10==0) {
                    showPopWindow(smsContent)
                }
            }

        }.start()
    }

    override fun initData() {
        super.initData()
        phone = intent.getStringExtra(phoneExtra).toString()
        fromWx = intent.getBooleanExtra(wxExtra, false)
        smsContent = intent.getStringExtra(smsExtra).toString()
        verificationKey = intent.getStringExtra(keyExtra).toString()
        findViewById<TextView>(R.id.tv_phone).text = "短信验证码至 $phone"
        // Verification starts only when the input is exactly four characters. Shorter input just
        // updates inputCode.
        findViewById<PhoneCodeView>(R.id.pcv_code).setOnInputListener(object :
            PhoneCodeView.OnInputListener {
            override fun onInput(s: String) {
                inputCode = s
                if (inputCode.isNotEmpty() && inputCode.length == 4) {
                    if (fromWx) {
                        checkCodeWx()
                    } else {
                        checkCode()
                    }
                }
            }
        })
        // The timer starts on entry, using the verification key and SMS text passed in the intent.
        startCountdown()
        findViewById<TextView>(R.id.tv_send).clickWithTrigger {
            sendSmsCode()
        }
    }

    override fun onResume() {
        super.onResume()
        // Brings up the soft keyboard on the code view every time the screen resumes.
        findViewById<PhoneCodeView>(R.id.pcv_code).showSoftInputFromWindow(this)
    }

    private fun checkCode() {
        RetrofitUtil.retrofitService.phoneCodeLogin(
            verificationKey, inputCode, phone,
            "cn.selronor.eyevision", ChannelTool.getChannelName(MyApp.getInstance()),
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(NetworkObserver({
                // Success is decided by an exact match on the message text. Any other message, and
                // the error callback, both show the same wrong-code toast.
                if (it.msg == "登录成功") {
                    smsContent = ""
                    SPUtils.toastShort(it.msg)
                    SPUtils.putData("token", it.token)
                    SPUtils.putData("phone", phone)
                    // The service is rebuilt from Constant.base_url right after the token is
                    // stored, so later requests use the new instance.
                    RetrofitUtil.retrofitService =
                        RetrofitUtil.getService(
                            Constant.base_url, ApiService::class.java
                        )

                    // For this one number, csj_switch in the "key" store is set to 0.
                    if (phone == "16688889999"){
                        SPUtils.putData("csj_switch", 0, "key")
                    }

                    // Routing: no saved sex opens SexActivity. A saved sex with a height of 0
                    // opens ElseInfoActivity. When both are saved, no screen opens and the
                    // activity just finishes.
                    val userPhone = SPUtils.getData("phone", "")
                    if (!userPhone.isNullOrEmpty()) {
                        val userSex = SPUtils.getData("${userPhone}sex", "", "key")
                        if (userSex.isNullOrEmpty()) {
                            startActivity<SexActivity>()
                        } else {
                            val userHeight = SPUtils.getData("${userPhone}height", 0, "key")
                            if (userHeight == 0) {
                                startActivity<ElseInfoActivity>()
                            }
                        }
                    }
                    finish()
                } else {
                    SPUtils.toastShortCenter("验证码错误，请重新输入")
                }
            }, {
                SPUtils.logE(it)
                SPUtils.toastShortCenter("验证码错误，请重新输入")
            })
        )
    }

    private fun checkCodeWx() {
        // The WeChat login also sends the unionid stored in SPUtils under "unionid".
        val unionId = SPUtils.getData("unionid", "")
        RetrofitUtil.retrofitService.wxBindPhoneLogin(verificationKey, inputCode, phone,
            unionId, "cn.selronor.eyevision", ChannelTool.getChannelName(MyApp.getInstance())
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(NetworkObserver({
                // Here a non-empty token means success, not the message text as in checkCode.
                if (!it.token.isNullOrEmpty()) {
                    smsContent = ""
                    SPUtils.toastShort(it.msg)
                    SPUtils.putData("token", it.token)
                    SPUtils.putData("phone", phone)
                    RetrofitUtil.retrofitService =
                        RetrofitUtil.getService(
                            Constant.base_url, ApiService::class.java
                        )
                    if (phone == "16688889999"){
                        SPUtils.putData("csj_switch", 0, "key")
                    }else{
                        // For other numbers, a stored csj_switch of 2 becomes 1. A value of 0 or 1
                        // stays as it is.
                        val csjType = SPUtils.getData("csj_switch", 0, "key")
                        if (csjType == 2){
                            SPUtils.putData("csj_switch", 1, "key")
                        }
                    }
                    // The saved phone is used without the emptiness check that checkCode does,
                    // though it was just written above.
                    val userPhone = SPUtils.getData("phone", "")
                    val userSex = SPUtils.getData("${userPhone}sex", "", "key")
                    if (userSex.isNullOrEmpty()) {
                        startActivity<SexActivity>()
                    } else {
                        val userHeight = SPUtils.getData("${userPhone}height", 0, "key")
                        if (userHeight == 0) {
                            startActivity<ElseInfoActivity>()
                        }
                    }
                    finish()
                } else {
                    SPUtils.toastShortCenter("验证码错误，请重新输入")
                }
            }, {
                SPUtils.logE(it)
                SPUtils.toastShortCenter("验证码错误，请重新输入")
            })
        )
    }

    private fun sendSmsCode() {
        // Only 11-character values starting with "1" are sent, and their characters are not
        // checked to be digits.
        if (phone.isNotEmpty() && phone.length == 11 && phone.startsWith("1")) {
            val unionId = SPUtils.getData("unionid", "")
            RetrofitUtil.retrofitService.sendPhoneCode(phone, unionId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(NetworkObserver({
                    // On "ok" the new key and SMS text replace the old ones, so the next popup and
                    // verification use them, and a new countdown starts.
                    if (it.msg == "ok") {
                        verificationKey = it.data.verification_key
                        smsContent = it.data.smsMsg
                        startCountdown()
                    } else {
                        SPUtils.toastShort("获取失败")
                    }
                }, {
                    SPUtils.logE(it)
                    SPUtils.toastShort("获取失败")
                })
            )
        } else {
            SPUtils.toastLong("请输入正确的手机号")
        }
    }

    private fun showPopWindow(smsContent: String) {
        // A new PopWindowUtils is made for each call and anchored to the resend button.
        val popWindowUtils = PopWindowUtils()
        popWindowUtils.showPopwindow(this, findViewById(R.id.tv_send), smsContent)
    }

    override fun onDestroy() {
        // The timer is cancelled before super.onDestroy so its ticks stop touching views once the
        // activity is destroyed.
        countdown?.cancel()
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_phone2
    }

    companion object {
        /**
         * Intent extra keys that callers use when starting this activity. wxExtra is private, so
         * code outside this class cannot read it by name.
         */
        var phoneExtra = "phone"
        private var wxExtra = "wx"
        var keyExtra = "key"
        var smsExtra = "sms"
    }
}
