package com.taltalia.eye.publico.util;

import android.text.InputFilter;
import android.widget.EditText;

import com.taltalia.eye.publico.common.InputCheckHelper;

/**
 * Input rules for text fields.
 */
public class InputCheckUtil {

    /**
     * A password may hold only the characters the register password field accepts (printable
     * ASCII without space, '<' and '>', and ¢ £ ¥ € ₱).
     */
    public static boolean checkPassword(String pwd) {
        return pwd != null && pwd.matches("[!-;=?-~\u00a2\u00a3\u00a5\u20ac\u20b1]+");
    }

    /** The default field rule: no '<' or '>', at most 60 bytes. */
    public static void setEditTextInputFilter(EditText editText) {
        InputCheckHelper.setDefaultInputFilter(editText);
    }

    /** At most maxChars characters and maxBytes bytes. */
    public static void setEditTextInputFilter(EditText editText, int maxChars, int maxBytes) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxChars),
                new InputCheckHelper.BytesFilter(maxBytes)});
    }
}
