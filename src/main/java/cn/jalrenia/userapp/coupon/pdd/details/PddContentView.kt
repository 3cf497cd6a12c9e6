/*
 * Vertical list of good rows, each inflated from item_pdd_details_content. Each row shows the
 * price after a ￥ sign and the name after a dot, followed by the count in the secondary text
 * color.
 */
package cn.jalrenia.userapp.coupon.pdd.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import cn.jalrenia.userapp.R
import com.blankj.utilcode.util.SpanUtils
import com.telreno.base.util.AppContext

/**
 * 拼团详情
 */
class PddContentView : LinearLayout {
    constructor(context: Context?) : super(context) {
        orientation = LinearLayout.VERTICAL
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        orientation = LinearLayout.VERTICAL
    }

    /**
     * Rows are added after any existing children, and none are removed; a null list adds nothing.
     */
    fun setData(list: List<PddGoodBean>?) {
        list?.forEach {
            val view = LayoutInflater.from(context).inflate(R.layout.item_pdd_details_content, this, false)
            view.findViewById<TextView>(R.id.txt_price).text = "￥${it.price}"
            val txtContent = view.findViewById<TextView>(R.id.txt_name)
            txtContent.text = "·${it.name}"
            // The count span is appended to the name text, e.g. "·Tea  (3)", with only "  (3)"
            // colored.
            txtContent.append(
                SpanUtils()
                    .append("  (${it.number})")
                    .setForegroundColor(AppContext.instance.getColor(R.color.res_base_default_text_second_color))
                    .create()
            )
            addView(view)
        }
    }
}
