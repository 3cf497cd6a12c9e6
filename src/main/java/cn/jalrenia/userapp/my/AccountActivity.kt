/*
 * Account-and-security screen: four rows each open an editing screen (phone, password, real-name
 * certification, chat account binding) through startActivitySafely. After wiring the rows,
 * onCreate calls loadAccountInfo. That call fetches the account's security state and fills the
 * phone, certification and binding labels. The layout must be set before loadAccountInfo runs,
 * since its callback looks the labels up by id.
 */
package cn.jalrenia.userapp.my

import android.content.Intent
import android.os.Bundle
import android.support.annotation.Keep
import android.widget.RelativeLayout
import android.widget.TextView
import cn.jalrenia.userapp.R
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.analytics.PageName
import com.telreno.base.ext.orDefault
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ObjectRequest
import com.telreno.logger.navigation.startActivitySafely

// 账号与安全
@PageName(pageName = "账号与安全")
class AccountActivity : TitleBarActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_account)

        setTitleRes(R.string.my_account_security)

        val layoutPhone = findViewById<RelativeLayout>(R.id.layout_phone)
        layoutPhone.setOnClickListener {
            val intent = Intent(this, FixPhoneActivity::class.java)
            startActivitySafely(this, intent)
        }

        val layoutPassword = findViewById<RelativeLayout>(R.id.layout_password)
        layoutPassword.setOnClickListener {
            val intent = Intent(this, FixPasswordActivity::class.java)
            startActivitySafely(this, intent)
        }

        val layoutCertification = findViewById<RelativeLayout>(R.id.layout_certification)
        layoutCertification.setOnClickListener {
            val intent = Intent(this, FixNameActivity::class.java)
            startActivitySafely(this, intent)
        }

        val layoutChatAccount = findViewById<RelativeLayout>(R.id.layout_chat_account)
        layoutChatAccount.setOnClickListener {
            val intent = Intent(this, BindChatAccountActivity::class.java)
            startActivitySafely(this, intent)
        }

        // Runs once per onCreate, after the layout exists so the response callback can find its
        // TextViews.
        loadAccountInfo()
    }

    private fun loadAccountInfo()
    {
        val request = ObjectRequest<AccountInfoBean>(
                "http://api.app.example/accountSecurity", HttpMethod.GET, null,
                AccountInfoBean::class.java
        )
        request.load { response ->
            if (response.success)
            {
                // A successful response without data leaves the labels as the layout set them,
                // with no toast.
                val data = response.data ?: return@load

                val txtPhone = findViewById<TextView>(R.id.txt_phone)
                // A null or empty phone_num shows "-".
                txtPhone.text = data.phone_num.orDefault("-")

                val txtCertification = findViewById<TextView>(R.id.txt_certification)
                // Only 0 counts as uncertified; any other value, such as 1 or 2, shows the
                // certified text.
                txtCertification.text = getString(
                        if (data.is_identificated == 0) R.string.my_uncertification
                        else R.string.my_certificationed
                )

                val txtChatAccount = findViewById<TextView>(R.id.txt_chat_account)
                // Same rule as certification: 0 means unbound, every other value means bound.
                txtChatAccount.text = getString(
                        if (data.is_bind_social == 0) R.string.my_unbind
                        else R.string.my_binded
                )
            }
            else
            {
                // Failures show the server's message and change no labels.
                ToastUtil.showToast(response.message)
            }
        }
    }


    @Keep
    class AccountInfoBean
    {
        var phone_num: String? = null
        var password: String? = null
        var is_identificated: Int = 0  // 是否实名认证
        var is_bind_social: Int = 0  // 是否绑定社交账号
        var is_cert_email: Int = 0  //  是否认证邮箱
    }

}
