/*
 * Builds lottery-style number balls as square, centred TextViews and appends them to a horizontal
 * LinearLayout. addBalls passes each number and a chosen background to createBallView, which sets
 * size, 5dp side margins, 14sp text, background and the regular font. addGameBalls repeats that
 * setup inline but takes its text colour from a colour resource and uses the game drawables.
 * Neither method clears the layout, so calling either one twice adds a second row of balls.
 */
package cn.jalrenia.userapp.util

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import cn.jalrenia.userapp.R
import com.telreno.base.FontManager
import com.telreno.base.util.AppContext
import com.telreno.base.util.DeviceInfo

/**
 * 添加号码球视图的工具类
 */
object BallViewHelper {

    @JvmStatic
    fun createBallView(
        context: Context?,
        number: String,
        backgroundRes: Int,
        size: Int,
        textColor: Int
    ): TextView {
        // Width and height are both size, so the ball stays square and the background drawable is
        // not stretched.
        val ballView = TextView(context)
        val layoutParams = LinearLayout.LayoutParams(size, size)
        layoutParams.leftMargin = DeviceInfo.dpToPx(5)
        layoutParams.rightMargin = DeviceInfo.dpToPx(5)
        ballView.layoutParams = layoutParams
        ballView.text = number
        ballView.setTextColor(textColor)
        ballView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        ballView.gravity = Gravity.CENTER
        ballView.setBackgroundResource(backgroundRes)

        FontManager.applyFont(FontManager.FontType.REGULAR, ballView)

        return ballView
    }

    /**
     * 添加号码球：第 7 个号码（下标 6）为蓝色球，其余为红色球；isColor 为 false 时均为灰色球
     */
    @JvmStatic
    fun addBalls(
        layout_ball: LinearLayout,
        ballNumberList: List<String>?,
        size: Int = DeviceInfo.dpToPx(36),
        textColor: Int = Color.WHITE,
        isColor: Boolean = true
    ) {
        // With a null or empty list, nothing is added and existing children stay as they are.
        if (ballNumberList.isNullOrEmpty()) {
            return
        }

        ballNumberList.forEachIndexed { index, number ->
            val drawable = when {
                !isColor -> R.drawable.ball_grey_bg
                index == 6 -> R.drawable.ball_blue_bg
                else -> R.drawable.ball_red_bg
            }

            layout_ball.addView(
                createBallView(
                    layout_ball.context,
                    number,
                    drawable,
                    size,
                    textColor
                )
            )
        }
    }

    /**
    添加号码球：第 7 个号码（下标 6）为蓝色球，其余为红色球
     */
    @JvmStatic
    fun addGameBalls(
        layout_ball: LinearLayout,
        ballNumberList: List<String>?,
        size: Int
    ) {
        // Lists shorter than seven numbers never get a blue ball here.
        if (ballNumberList.isNullOrEmpty()) {
            return
        }

        ballNumberList.forEachIndexed { index, number ->
            val drawable = if (index == 6) R.drawable.game_ball_blue_bg
            else R.drawable.game_ball_red_bg

            // Text colour follows the ball, so index 6 gets ball_blue text on a game_ball_blue_bg
            // background.
            val colorRes = if (index == 6) R.color.ball_blue else R.color.ball_red

            val ballView = TextView(layout_ball.context)
            val layoutParams = LinearLayout.LayoutParams(size, size)
            layoutParams.leftMargin = DeviceInfo.dpToPx(5)
            layoutParams.rightMargin = DeviceInfo.dpToPx(5)
            ballView.layoutParams = layoutParams
            ballView.text = number
            ballView.setTextColor(AppContext.getColor(colorRes))
            ballView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            ballView.gravity = Gravity.CENTER
            ballView.setBackgroundResource(drawable)

            FontManager.applyFont(FontManager.FontType.REGULAR, ballView)

            layout_ball.addView(ballView)
        }
    }
}
