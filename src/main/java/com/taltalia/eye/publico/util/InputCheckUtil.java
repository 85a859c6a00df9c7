/*
 * Password and text-field input rules. newPasswordError applies its checks in a fixed order and
 * stops at the first failure. The filter setters replace whatever filters a field already had.
 */
package com.taltalia.eye.publico.util;

import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.taltalia.eye.R;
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
        // The class ranges are 0x21-0x3B, '=' and 0x3F-0x7E, which leave out space, '<' and '>'.
        // The + quantifier rejects an empty string, and matches() requires the whole string to
        // fit.
        return pwd != null && pwd.matches("[!-;=?-~\u00a2\u00a3\u00a5\u20ac\u20b1]+");
    }

    /**
     * Checks a new password and its confirmation as the register and reset screens do: the
     * message to show for the first rule broken, or 0 when both are fine.
     */
    public static int newPasswordError(String pwd, String confirmPwd) {
        if (TextUtils.isEmpty(pwd)) {
            return R.string.input_pwd;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            return R.string.input_confirm_pass;
        }
        // The first failed rule wins: "abc" and "abd" report different_password before the length
        // rule is ever checked.
        if (!pwd.equals(confirmPwd)) {
            return R.string.different_password;
        }
        // Length counts UTF-16 units, and 6 to 16 is inclusive.
        if (pwd.length() < 6 || pwd.length() > 16) {
            return R.string.account_register_password_6_16_character;
        }
        if (!checkPassword(pwd)) {
            return R.string.account_register_password_format_error;
        }
        // 0 is safe as "no error" because resource ids are never 0.
        return 0;
    }

    /** The default field rule: no '<' or '>', at most 60 bytes. */
    public static void setEditTextInputFilter(EditText editText) {
        InputCheckHelper.setDefaultInputFilter(editText);
    }

    /** At most maxChars characters and maxBytes bytes. */
    public static void setEditTextInputFilter(EditText editText, int maxChars, int maxBytes) {
        // setFilters replaces any existing filters, the default one included. Input is limited by
        // whichever of the two caps is reached first.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxChars),
                new InputCheckHelper.BytesFilter(maxBytes)});
    }
}
