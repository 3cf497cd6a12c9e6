/*
 * Shows one physical prize and lets the user choose a delivery address and claim the prize.
 * loadPrizeDetail fetches a PrizeBean by the id in the intent, stores it through setPrize, and
 * calls bindPrize to fill the views. The address picker returns through onActivityResult, which
 * replaces the prize's address and binds again. Claiming posts the prize seq together with
 * addressSeq, which bindAddress keeps up to date. A successful claim reloads the details so the
 * new status is shown.
 */
package cn.jalrenia.userapp.my.prize

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.my.address.AddressManagerActivity
import com.telreno.analytics.PageName
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.base.dialog.ProgressDialog
import com.telreno.base.ext.setRoundBackground
import com.telreno.base.ext.setVisible
import com.telreno.base.util.DeviceInfo
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ObjectRequest
import com.telreno.http.RequestParams
import com.telreno.http.StringRequest
import com.telreno.logger.navigation.ExtraKeys
import com.telreno.logger.navigation.startActivityForResultSafely
import kotlinx.android.synthetic.main.act_entity_prize.*
import java.text.SimpleDateFormat

@PageName("实物奖详情页")
class EntityPrizeActivity : TitleBarActivity() {
    /**
     * onActivityResult acts only on results that carry this code and RESULT_OK.
     */
    val requestCode = 100

    /**
     * Defaults to 0 when the extra is missing; loadPrizeDetail sends it as seq.
     */
    val prizeId: Int by lazy { intent.getIntExtra(ExtraKeys.IntentExtras.getIdKey(), 0) }

    /**
     * Sent as addrseq when claiming; it stays "0" until bindAddress sees an address.
     */
    var addressSeq: String = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.act_entity_prize)

        setTitle("奖品详情")

        // The setup below does not depend on the prize; bindPrize fills the remaining views once
        // details arrive.
        loadPrizeDetail()


        txt_pull.setRoundBackground(DeviceInfo.dpToPx(4), Color.parseColor("#FFE200"))

        img_edit_address.setColorFilter(Color.parseColor("#EE6807"))

        txt_add_address.apply {
            this.paint.apply {
                flags = Paint.UNDERLINE_TEXT_FLAG
            }
            this.setOnClickListener {
                val intent = Intent(this@EntityPrizeActivity, AddressManagerActivity::class.java)
                // Opens the address manager in selection mode; the chosen address comes back in
                // onActivityResult.
                intent.putExtra(ExtraKeys.IntentExtras.getIsSelectKey(), true)
                startActivityForResultSafely(this@EntityPrizeActivity, intent, requestCode)
            }
        }
    }

    /**
     * Set from loadPrizeDetail and modified by onActivityResult; bindPrize reads it.
     */
    private var prize: PrizeBean? = null
    fun setPrize(prize: PrizeBean?) {
        this.prize = prize
    }

    private fun bindPrize() {
        // Nothing is bound until the first successful load.
        val bean = prize ?: return

        txt_gift_name.setText(bean.prize)
        txt_source.setText(bean.title)
        // created_at is in seconds and is multiplied by 1000 to get milliseconds, so 60 becomes
        // 60000.
        txt_time.setText("获奖时间:" + SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(bean.created_at * 1000))

        bindAddress(bean.addressStatus)

        // With no address the add-address link shows and the address block hides; with an address
        // it is the reverse.
        txt_add_address.setVisible(bean.addressStatus == null)
        layout_info.setVisible(bean.addressStatus != null)

        var statusValue = ""
        var stateValue = ""
        // Maps the server status to a label and a delivery stage; any other status leaves both
        // empty.
        when (bean.status) {
            "registered" -> {
                statusValue = "未领取"
            }
            "rejected" -> {
                statusValue = "已取消"
            }
            "requested" -> {
                statusValue = "已领取"
                stateValue = "打包中"
            }
            "deliveried" -> {
                statusValue = "已领取"
                stateValue = "运输中"
            }
            "completed" -> {
                statusValue = "已领取"
                stateValue = "已签收"
            }
        }

        txt_state.setText(statusValue)

        txt_state.setRoundBackground(DeviceInfo.dpToPx(4), Color.parseColor("#FFE200"))

        // The claim button needs both status "registered" and an address, so a registered prize
        // without an address stays hidden.
        txt_pull.setVisible(bean.status == "registered")
        if (bean.addressStatus == null) {
            txt_pull.setVisible(false)
        }

        txt_state_info.setText("物流状态: $stateValue\n物流单号: ${bean.delivery_num}")

        // Set again on each bind so it captures the current bean; addressSeq is read when the
        // button is clicked.
        txt_pull.setOnClickListener {
            val params = RequestParams()
            params.addParam("seq", bean.seq)
            params.addParam("addrseq", addressSeq)

            val dialog = ProgressDialog(this).apply {
                this.setMessage("领取中...")
            }

            StringRequest("https://api.service.example/getWinner", HttpMethod.POST, params).apply {
                this.load {
                    dialog.dismiss()
                    if (it.success) {
                        // Reloading refreshes the status, which hides the claim button once the
                        // prize is no longer "registered".
                        loadPrizeDetail()
                    } else {
                        ToastUtil.showToast(it.message)
                    }
                }
            }

        }

        img_edit_address.setOnClickListener {
            val intent = Intent(this, AddressManagerActivity::class.java)
            intent.putExtra(ExtraKeys.IntentExtras.getIsSelectKey(), true)
            startActivityForResultSafely(this, intent, requestCode)
        }
    }

    private fun bindAddress(bean: PrizeAddressBean?) {
        bean ?: return

        // Makes the next claim use this address.
        this.addressSeq = bean.addrseq

        txt_address_info.setText("收件人:  " + bean.receiver_name + "\n手机号码: " + bean.receiver_phone + "\n收货地址: " + bean.receiver_addr)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // A null result clears addressStatus, so bindPrize shows the add-address link again.
            val address = data?.getParcelableExtra<PrizeAddressBean>(ExtraKeys.IntentExtras.getDataKey())
            // If no prize has loaded yet, nothing is stored and bindPrize returns early.
            this.prize?.addressStatus = address

            bindPrize()
        }
    }


    private fun loadPrizeDetail() {
        val params = RequestParams()
        params.addParam("seq", prizeId)

        ObjectRequest("https://api.service.example/winnerRecordDetail", HttpMethod.GET, params, PrizeBean::class.java).apply {

            this.load {
                if (it.success) {
                    // A success with null data leaves the screen unchanged.
                    val bean = it.data ?: return@load

                    this@EntityPrizeActivity.setPrize(bean)
                    bindPrize()

                } else {
                    ToastUtil.showToast(it.message)
                }
            }
        }
    }
}
