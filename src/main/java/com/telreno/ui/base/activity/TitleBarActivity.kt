/*
 * Wraps every content layout in the shared base_act_title layout. The resource overload inflates
 * the child without attaching it, then the View overload installs the title layout, adds the child
 * to rootView at full width and height, and routes back and operate-area clicks to the overridable
 * hooks. The title and operate setters look up views in that layout, so call them only after
 * setContentView.
 */
package com.telreno.ui.base.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.telreno.base.R
import com.telreno.base.ext.orEmpty

open class TitleBarActivity : BaseActivity() {

    /**
     * Cached on first access, so touch it only after setContentView.
     */
    val layoutOperate: FrameLayout by lazy { findViewById<FrameLayout>(R.id.layout_operate) }
    val txtOperate: TextView by lazy { findViewById<TextView>(R.id.txt_operate) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * By default the back button closes the activity.
     */
    open fun onBackClicked(): Unit = finish()

    override fun setContentView(layoutResID: Int) {

        setContentView(LayoutInflater.from(this).inflate(layoutResID, findViewById<LinearLayout>(R.id.rootView), false))

    }

    override fun setContentView(view: View?) {
        super.setContentView(R.layout.base_act_title)
        findViewById<LinearLayout>(R.id.rootView).addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        findViewById<TextView>(R.id.backView).setOnClickListener { onBackClicked() }
        findViewById<FrameLayout>(R.id.layout_operate).setOnClickListener { onOperateClicked() }
    }

    open fun onOperateClicked(){}

    fun setTitle(s: String?) {
        findViewById<TextView>(R.id.titleView).text = s.orEmpty()
    }

    /**
     * The bar's title; may be set from any thread, as the WebView's script bridge does.
     */
    var titleText: String? = null
        set(value) {
            field = value
            // runOnUiThread runs at once when already on the UI thread and posts otherwise, so the
            // field updates immediately while the view may update later.
            runOnUiThread { setTitle(value) }
        }

    fun setTitleRes(res: Int) {
        findViewById<TextView>(R.id.titleView).setText(res)
    }

    fun setOperateText(text:String){
        txtOperate.text = text.orEmpty()
    }

    fun setOperateTextRes(res:Int){
        txtOperate.setText(res)
    }

    /**
     * Takes a drawable resource id.
     */
    fun setOperateImage(image:Int){
        findViewById<ImageView>(R.id.img_operate).setImageResource(image)
    }
}
