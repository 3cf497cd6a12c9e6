/*
 * An EditText that shows a clear icon at its right edge while it is focused and not empty, and
 * empties itself when that icon is tapped. The view registers itself as its own text, touch and
 * focus listener, so the icon follows each text change and each focus change. Callers get
 * afterTextChanged through customTextWatcher instead of replacing these listeners.
 */
package cn.jalrenia.userapp.widget

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import cn.jalrenia.userapp.R

/**
 * 带清除功能的输入框
 */
class ClearEditText @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null) : EditText(context, attrs), TextWatcher, View.OnFocusChangeListener, View.OnTouchListener {

    /**
     * Bounds are set once here because setCompoundDrawables, unlike the intrinsic-bounds variant,
     * draws with the drawable's own bounds.
     */
    private val clearDrawable by lazy {
        val drawable = context.resources.getDrawable(R.drawable.ic_input_close)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable
    }

    init {
        setClearIconVisible(false)
        addTextChangedListener(this)
        setOnTouchListener(this)
        onFocusChangeListener = this
    }

    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        val x = event.x
        // While the clear icon shows, a touch inside the icon-wide strip at the right edge is
        // consumed, so the cursor does not move there. Text is cleared only on ACTION_UP, so DOWN
        // and MOVE are also swallowed.
        if (compoundDrawables[2] != null && x > width - paddingRight - clearDrawable.intrinsicWidth) {
            if (event.action == MotionEvent.ACTION_UP) {
                setText("")
            }
            return true
        }
        return false
    }

    private fun setClearIconVisible(visible: Boolean) {
        setCompoundDrawables(null, null, if (visible) clearDrawable else null, null)
    }

    /**
     * Losing focus hides the icon, so the compoundDrawables[2] check in onTouch then lets touches
     * through.
     */
    override fun onFocusChange(view: View?, focus: Boolean) {
        if (focus) {
            setClearIconVisible(!TextUtils.isEmpty(text.toString()))
        } else {
            setClearIconVisible(false)
        }
    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(charSequence, start, before, count)
    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Runs for typing and for the setText("") in onTouch, so clearing also hides the icon and
     * notifies customTextWatcher.
     */
    override fun afterTextChanged(editable: Editable?) {
        setClearIconVisible(!TextUtils.isEmpty(editable?.toString()))
        customTextWatcher?.afterTextChanged(editable)
    }


    var customTextWatcher: TextWatcher? = null
}
