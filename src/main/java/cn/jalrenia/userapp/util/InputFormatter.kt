/*
 * Attaches a length filter and itself as a TextWatcher when constructed. Formatting starts only
 * after setFormatType selects the phone type, which also reformats the current text at once.
 * afterTextChanged strips the spaces and puts them back after the third and seventh characters. It
 * rewrites the text only when the result differs.
 */
package cn.jalrenia.userapp.util

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText

/**
 * 输入框格式化: 限制最大长度, 手机号按 3-4-4 分组加空格 (如 "138 1234 5678")
 */
class InputFormatter(private val editText: EditText, maxLength: Int) : TextWatcher {

    object InputTypes {
        const val mobilePhoneNumberType = 1
    }

    private var formatType = 0

    private var formatting = false

    init {
        // The length limit counts the inserted spaces too, so eleven digits formatted as 3-4-4
        // need a maxLength of 13.
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        editText.addTextChangedListener(this)
    }

    fun setFormatType(type: Int) {
        formatType = type
        afterTextChanged(editText.text)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (s == null || formatting || formatType != InputTypes.mobilePhoneNumberType) {
            return
        }
        val digits = s.filter { it != ' ' }
        val formatted = StringBuilder()
        digits.forEachIndexed { index, c ->
            if (index == 3 || index == 7) formatted.append(' ')
            formatted.append(c)
        }
        if (formatted.toString() == s.toString()) {
            return
        }
        // The cursor stays behind the same number of digits as before the spaces moved.
        val cursor = editText.selectionEnd.coerceIn(0, s.length)
        val digitsBefore = s.subSequence(0, cursor).count { it != ' ' }
        // replace calls afterTextChanged again, so formatting is raised around it and that nested
        // call returns at once.
        formatting = true
        s.replace(0, s.length, formatted)
        formatting = false
        // For example, with the cursor after 5 digits, the new position is 5 + 1 = 6, just after
        // "138 12".
        val position = digitsBefore + (if (digitsBefore > 3) 1 else 0) + (if (digitsBefore > 7) 1 else 0)
        editText.setSelection(position.coerceAtMost(editText.text.length))
    }
}
