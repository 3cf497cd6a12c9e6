/*
 * Cooperation application form with name, phone, a cooperation need and an industry. The needs and
 * industry options are fetched from the server on the first tap of their row and cached in
 * needsList and industryList. The chosen list is passed to CategorySelectionActivity, started for
 * a result under request code 11 or 12. onActivityResult uses that code to write the picked text
 * into the matching label. Submitting requires name and phone, posts the four values, and closes
 * the screen only on success.
 */
package cn.jalrenia.userapp.my

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import cn.jalrenia.userapp.R
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.analytics.PageName
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ListRequest
import com.telreno.http.RequestParams
import com.telreno.http.StringRequest
import com.telreno.logger.navigation.ExtraKeys
import com.telreno.logger.navigation.startActivityForResultSafely

// 申请入驻
@PageName(pageName = "申请合作")
class ApplyJoinActivity : TitleBarActivity()
{
    /**
     * Request code for the needs picker; it must differ from industryRequestCode so
     * onActivityResult can tell which label to fill.
     */
    val needsRequestCode = 11

    val industryRequestCode = 12

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.act_apply_join)

        setTitle(getString(R.string.my_join))

        val txtSubmit = findViewById<TextView>(R.id.txt_submit)
        txtSubmit.setOnClickListener {
            submitApplication()
        }

        val layoutNeeds = findViewById<RelativeLayout>(R.id.layout_needs)
        layoutNeeds.setOnClickListener {
            // A null cache means the list has not been loaded yet. If a successful response has
            // null data, the cache stays null and the next tap requests the list again.
            if (null == needsList)
            {
                val request = ListRequest("http://api.app.example/cooperationCategory", HttpMethod.GET, null,
                        String::class.java)
                request.load { response ->
                    if (response.success)
                    {
                        // The list is cached before the picker opens, so later taps skip the
                        // network request.
                        needsList = response.data
                        val txt = getString(R.string.join_needs)
                        startCategorySelection(txt, needsRequestCode, needsList)
                    }
                    else
                    {
                        ToastUtil.showToast(response.message)
                    }
                }
            }
            else
            {
                val txt = getString(R.string.join_needs)
                startCategorySelection(txt, needsRequestCode, needsList)
            }
        }
        // 合作行业
        val layoutIndustry = findViewById<RelativeLayout>(R.id.layout_industry)
        layoutIndustry.setOnClickListener {
            // Same lazy load-and-cache flow as the needs row, using the industry endpoint, cache
            // and request code.
            if (null == industryList)
            {
                val request = ListRequest("http://api.app.example/shopCategory", HttpMethod.GET, null,
                        String::class.java)
                request.load { response ->
                    if (response.success)
                    {
                        industryList = response.data
                        val txt = getString(R.string.join_industry)
                        startCategorySelection(txt, industryRequestCode, industryList)
                    }
                    else
                    {
                        ToastUtil.showToast(response.message)
                    }
                }
            }
            else
            {
                val txt = getString(R.string.join_industry)
                startCategorySelection(txt, industryRequestCode, industryList)
            }
        }
    }

    /**
     * These caches last for the activity's lifetime and are filled only by the row click handlers.
     */
    var needsList: List<String>? = null
    var industryList: List<String>? = null

    /**
     * categories is needsList or industryList.
     */
    private fun startCategorySelection(
            title: String,
            requestCode: Int,
            categories: List<String>?
    )
    {
        // With no categories nothing is launched, so a tap whose load produced no data does
        // nothing visible.
        categories ?: return
        val intent = Intent(this, CategorySelectionActivity::class.java)
        intent.putExtra(ExtraKeys.titleKey, title)
        // The categories are copied into an ArrayList because putStringArrayListExtra accepts only
        // that type.
        val array = arrayListOf<String>().apply {
            for (r in categories)
            {
                add(r)
            }
        }
        intent.putStringArrayListExtra(ExtraKeys.dataKey, array)
        // The request code comes back with the result and selects which label onActivityResult
        // updates.
        startActivityForResultSafely(this, intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker keeps the label's previous text.
        if (RESULT_OK != resultCode)
            return
        if (requestCode == industryRequestCode)
        {
            val txtIndustry = findViewById<TextView>(R.id.txt_industry)
            // A result without a data string sets the label to "", clearing an earlier choice.
            txtIndustry.text = data?.getStringExtra(ExtraKeys.dataKey) ?: ""
        }
        else if (requestCode == needsRequestCode)
        {
            val txtNeeds = findViewById<TextView>(R.id.txt_needs)
            txtNeeds.text = data?.getStringExtra(ExtraKeys.dataKey) ?: ""
        }
    }

    private fun submitApplication()
    {
        // 名称
        val etName = findViewById<EditText>(R.id.et_name)
        val name = etName.text.toString()

        // 联系电话
        val etPhone = findViewById<EditText>(R.id.et_phone)
        val phone = etPhone.text.toString()

        // 合作需求
        val txtNeeds = findViewById<TextView>(R.id.txt_needs)
        val needs = txtNeeds.text.toString()

        val txtIndustry = findViewById<TextView>(R.id.txt_industry)
        val industry = txtIndustry.text.toString()
        // Only name and phone are required. Needs and industry are sent as whatever text their
        // labels hold, even when nothing was picked.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone))
        {
            ToastUtil.showToastResource(R.string.form_data_fail)
            return
        }
        val requestParams = RequestParams()
        requestParams.addParam("name", name)
        requestParams.addParam("contact_info", phone)
        // The industry label's text goes out as category_name and the needs label's text as
        // requirements.
        requestParams.addParam("category_name", industry)
        requestParams.addParam("requirements", needs)

        val request = StringRequest("http://api.app.example/cooperationApplication", HttpMethod.POST, requestParams)
        request.load { response ->
            if (response.success)
            {
                ToastUtil.showToastResource(R.string.join_apply_join_success)
                // The screen closes only after the server accepts the application; on failure the
                // form stays filled so it can be resent.
                finish()
            }
            else
            {
                ToastUtil.showToast(response.message)
            }
        }
    }


}
