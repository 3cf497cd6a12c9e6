/*
 * A vertical LinearLayout that turns PddWarmBean tips into stacked blocks, each a bold 14sp title
 * above its 14sp value. setData builds one inner vertical layout per entry, with 8dp top padding,
 * and adds it to this view. Entries with an empty title or value are skipped. It only appends, so
 * calling setData twice shows both lists.
 */
package cn.jalrenia.userapp.coupon.pdd.details

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import com.telreno.base.ext.setPaddingTop
import com.telreno.base.util.DeviceInfo

class PddWarmView : LinearLayout {

    constructor(context: Context?) : super(context){
        orientation = VERTICAL
    }

    /**
     * Setting orientation after super overrides any orientation given in XML, so blocks always
     * stack.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        orientation = VERTICAL
    }

    /**
     * A null list adds nothing.
     */
    fun setData(list:List<PddWarmBean>?){
        list?.forEach {
            if (!TextUtils.isEmpty(it.title) && !TextUtils.isEmpty(it.value)) {
                LinearLayout(context).apply {
                    // The 8dp gap is converted to pixels for the current screen density.
                    setPaddingTop(DeviceInfo.dpToPx(8))
                    orientation = LinearLayout.VERTICAL
                    addView(TextView(context).apply {
                        paint.isFakeBoldText = true
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                        text = it.title
                    })
                    addView(TextView(context).apply {
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                        setPaddingTop(DeviceInfo.dpToPx(8))
                        text = it.value
                    })
                }.let{this.addView(it)}
            }
        }
    }
}
