package com.lannedor.mbank.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lannedor.mbank.util.StringUtil;

/**
 * Groups the digits of an amount field by thousands as the user types ("1250000" shows as
 * "1,250,000"); Persian digits are turned into ASCII ones and anything else is dropped.
 * StringUtil.getLongNumber reads the text back.
 */
public class CurrencyTextWatcher implements TextWatcher {
    /** Longest amount kept, so that it still fits in a long. */
    private static final int MAX_DIGITS = 18;
    private final EditText editText;

    public CurrencyTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        String digits = StringUtil.convertToEnglishNumbers(text).replaceAll("[^0-9]", "").replaceFirst("^0+(?=.)", "");
        if (digits.length() > MAX_DIGITS)
            digits = digits.substring(0, MAX_DIGITS);
        String formatted = digits.isEmpty() ? "" : StringUtil.formatDecimalNumber(Long.parseLong(digits));
        if (formatted.equals(text))
            return;
        int fromEnd = Math.max(0, text.length() - Math.max(0, editText.getSelectionEnd()));
        editText.removeTextChangedListener(this);
        editable.replace(0, editable.length(), formatted);
        editText.addTextChangedListener(this);
        editText.setSelection(Math.max(0, Math.min(formatted.length(), formatted.length() - fromEnd)));
    }
}
