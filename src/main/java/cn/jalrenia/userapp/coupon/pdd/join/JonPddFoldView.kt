/*
 * A TextView used as a fold toggle. Changing isSelected goes through setSelected, which recolours
 * the text and swaps the trailing arrow: a down arrow in selectedColor when selected, a right
 * arrow in unSelectedColor otherwise. Both constructors set isSelected to false so the collapsed
 * look shows at once.
 */
package cn.jalrenia.userapp.coupon.pdd.join

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.TextView

import cn.jalrenia.userapp.R

import com.telreno.base.util.DeviceInfo

class JonPddFoldView : TextView {

    /**
     * Changing either colour takes effect only on the next setSelected call.
     */
    var selectedColor = Color.parseColor("#EE6807")
    var unSelectedColor = Color.parseColor("#999999")


    constructor(context: Context?) : super(context) {
        isSelected = false;
        compoundDrawablePadding = DeviceInfo.dpToPx(8)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        isSelected = false;
        compoundDrawablePadding = DeviceInfo.dpToPx(8)
    }


    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        setTextColor(if (selected) selectedColor else unSelectedColor)
        setTriangleDrawable(selected)
    }

    private fun setTriangleDrawable(isExpanded: Boolean) {
        val drawable =  resources.getDrawable(
                if(isExpanded)R.drawable.ic_arrow_down
                else R.drawable.ic_arrowright);
        drawable.setColorFilter(if (isExpanded) selectedColor else unSelectedColor, PorterDuff.Mode.SRC_IN)
        // setCompoundDrawables draws using the drawable's current bounds, so without these bounds
        // the arrow would not appear.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight); // 设置边界
        setCompoundDrawables(null, null, drawable, null)
    }

}
