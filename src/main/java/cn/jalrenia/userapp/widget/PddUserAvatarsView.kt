/*
 * Lays out a horizontal row of at most five user avatars, padding the row with a default avatar
 * image when list is shorter than count. setAvatars fills the slots first. It then inflates the
 * views in a posted block, so the row's width is known when the default spacing is computed.
 */
package cn.jalrenia.userapp.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.coupon.pdd.PddUserBean
import com.facebook.drawee.view.SimpleDraweeView
import com.telreno.base.ext.findView
import com.telreno.base.util.DeviceInfo

class PddUserAvatarsView: LinearLayout {
    constructor(context: Context?) : super(context) {
        orientation = HORIZONTAL
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        orientation = HORIZONTAL
    }

    fun setAvatars(
            list: List<PddUserBean>?,
            count: Int,
            size: Int = DeviceInfo.dpToPx(42),
            textSize: Int = 12,
            margin: Int = -1) {
        if (list == null) {
            return
        }
        // count sets the number of slots, capped at 5; list items fill the slots from the left.
        val avatarCount = if (count > 5) 5 else count
        val data = ArrayList<PddUserBean>(avatarCount).apply {
            repeat(avatarCount) {
                add(PddUserBean("res:///" + R.drawable.default_avatar1))
            }
        }
        for ((i, bean) in list.withIndex()) {
            if (i == 5) {
                break
            }
            data[i] = bean
        }

        // With more than five users, the fifth slot shows the "more" image instead of that user's
        // avatar but keeps its isOwner flag.
        if (count > 5) {
            data[4].image = "res:///" + R.drawable.hang_over_reward_more
        }
        post {
            var avatarMargin = margin
            if (avatarMargin < 0) {
                // Spreads five avatars edge to edge: a width of 330 and a size of 42 give (330 -
                // 210) / 4 = 30 px between them. The formula counts five avatars even when fewer
                // are shown.
                avatarMargin = (width - size * 5) / 4
            }
            // A later call replaces the row instead of adding a second one.
            removeAllViews()
            data.forEachIndexed { i, bean ->
                val v = LayoutInflater.from(context).inflate(R.layout.item_pdd_user_avatar, this, false)
                val img = v.findView<SimpleDraweeView>(R.id.img_avatar)
                val lp = img.layoutParams
                lp.height = size
                lp.width = size
                img.layoutParams = lp

                val txtAdminFlag = v.findView<TextView>(R.id.txt_admin_flag)
                if (bean.isOwner == 1) {
                    txtAdminFlag.visibility = View.VISIBLE
                } else {
                    txtAdminFlag.visibility = View.INVISIBLE
                }
                txtAdminFlag.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())

                img.setImageURI(bean.image)
                // Only the gaps between avatars get the margin, not the first item's left edge.
                if (i != 0) (v.layoutParams as LinearLayout.LayoutParams).leftMargin = avatarMargin
                addView(v)
            }
        }

    }
}
