/*
 * Static helpers attach validation to input fields. The check methods register a change listener
 * on a MyCheckEditView that shows or clears a message and reports pass or fail through
 * OnCheckListener. The filter methods install InputFilter arrays on an EditText. Most per-field
 * setters delegate either to setEditTextInputFilter, which pairs a reject-on-match regex filter
 * with the byte-counting BytesFilter, or to setEditTextDefaultInputFilter, which keeps only
 * characters in fixed code ranges and caps the character count. Filters are installed with
 * setFilters, so a later setter on the same field replaces the earlier filters.
 */
package com.taltalia.eye.publico.common;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.widget.MyCheckEditView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputCheckHelper {

    /**
     * Only emptiness is tested: a null or empty value shows the input_email prompt and returns
     * false, and any non-empty value returns true.
     */
    public static boolean checkEmailFormat(MyCheckEditView view, String email) {
        if (TextUtils.isEmpty(email)) {
            view.showInfo(R.string.input_email);
            return false;
        }
        return true;
    }

    /**
     * The resource id is resolved to text through the view's own context before delegating.
     */
    public static void setNotEmptyCheck(MyCheckEditView view, int id) {
        Context context = view.getContext();
        setNotEmptyCheck(view, context.getString(id));
    }

    public static void setNotEmptyCheck(MyCheckEditView view, String info) {
        setNotEmptyCheck(view, info, null);
    }

    /**
     * Runs on every input change: empty text shows info and non-empty text clears the message;
     * listener may be null, in which case only the message changes.
     */
    public static void setNotEmptyCheck(MyCheckEditView view, String info, OnCheckListener listener) {
        view.setOnInputChangeListener(s -> {
            if (TextUtils.isEmpty(s)) {
                view.showInfo(info);
                if (listener != null) listener.onCheck(false);
            } else {
                view.showInfo("");
                if (listener != null) listener.onCheck(true);
            }
        });
    }

    /**
     * Empty text clears the message but still reports false; any text containing "@" passes. The
     * listener is called without a null check, so it must be non-null.
     */
    public static void setEmailCheck(MyCheckEditView view, OnCheckListener listener) {
        view.setOnInputChangeListener(s -> {
            if (TextUtils.isEmpty(s)) {
                view.showInfo("");
                listener.onCheck(false);
            } else {
                if(s.contains("@")){
                    view.showInfo("");
                    listener.onCheck(true);
                }else {
                    view.showInfo(view.getContext().getString(R.string.email_error));
                    listener.onCheck(false);
                }
            }
        });
    }

    /**
     * Rejects any insertion containing whitespace or the same brackets as the default filter, with
     * the same 60-byte cap.
     */
    public static void setAccountInputFilter(EditText editView) {
        setEditTextInputFilter(editView, "[<>\\s]", 60);
    }

    public static void setAccountInputFilter(MyCheckEditView view) {
        setAccountInputFilter(view.getEtInput());
    }

    public static void setRegisterPasswordInputFilter(EditText editView) {
        // Uses the character-range filter with a cap of 16 characters, not bytes.
        setEditTextDefaultInputFilter(editView, 16);
    }

    public static void setLoginPasswordInputFilter(EditText editView) {
        setDefaultInputFilter(editView);
    }

    public static void setNickNameInputFilter(EditText editView) {
        setDefaultInputFilter(editView);
    }

    public static void setNewPwdProtectInputFilter(EditText editView) {
        // Uses the character-range filter capped at 6 characters.
        setEditTextDefaultInputFilter(editView, 6);
    }

    public static void setDeviceNameInputFilter(EditText editView) {
        setDefaultInputFilter(editView);
    }

    public static void setQvDeviceAuthCodeInputFilter(EditText editView) {
        setDefaultInputFilter(editView);
    }

    public static void setHsDeviceUsernameInputFilter(EditText editView) {
        setDefaultInputFilter(editView);
    }

    public static void setHsDevicePasswordInputFilter(EditText editView) {
        setDefaultInputFilter(editView);
    }

    public static void setDeviceUidInputFilter(EditText etUID) {
        setEditTextInputFilter(etUID, "[<>\\s]", 60);
    }

    /**
     * A length of -1 disables the byte cap, leaving only the regex rejection.
     */
    public static void setDebugPageInputFilter(EditText editView) {
        setEditTextInputFilter(editView, "[<>]", -1);
    }

    public static void setDefaultInputFilter(EditText editView) {
        setEditTextInputFilter(editView, "[<>]", 60);
    }

    private static void setEditTextInputSpace(EditText editText, String notSpace) {
        editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            Pattern pattern = Pattern.compile(notSpace);
            Matcher matcher = pattern.matcher(source.toString());
            if (matcher.find()) return "";
            else return null;
        }});
    }

    /**
     * filterStr is a regex, and a match anywhere in the inserted text discards the whole
     * insertion, not just the matching characters; for example, pasting "a b" into an account
     * field inserts nothing. An empty filterStr or a length of zero or less drops that filter, and
     * if both are dropped, the field's existing filters are left untouched.
     */
    public static void setEditTextInputFilter(EditText editText, String filterStr, int length) {
        if (editText == null) return;
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The pattern is recompiled on every edit; returning null accepts the source as
                // typed.
                Pattern p = Pattern.compile(filterStr);
                Matcher m = p.matcher(source.toString());
                if (m.find()) return "";
                else return null;
            }
        };
        InputFilter bytesFilter = new BytesFilter(length);
        boolean needFilter = !TextUtils.isEmpty(filterStr);
        boolean hasLengthLimit = length > 0;

        InputFilter[] filters;
        // The regex filter comes first, so a rejected insertion reaches BytesFilter as empty text.
        if (needFilter && hasLengthLimit) {
            filters = new InputFilter[]{filter, bytesFilter};
        } else if (needFilter) {
            filters = new InputFilter[]{filter};
        } else if (hasLengthLimit) {
            filters = new InputFilter[]{bytesFilter};
        } else {
            filters = null;
        }
        if (filters != null) editText.setFilters(filters);
    }

    /**
     * Unlike setEditTextInputFilter, editText is not null-checked, and the cap counts characters
     * through LengthFilter rather than bytes.
     */
    public static void setEditTextDefaultInputFilter(EditText editText, int length) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source == null) {
                    return null;
                }
                // Each character outside the accepted code ranges is dropped and the rest keep
                // their order; for example, codes 60 and 62 fall in no range.
                StringBuilder newstr = new StringBuilder();

                for (int i = 0; i < source.length(); i++) {
                    char cur = source.charAt(i);
                    //判断是不是数字、大小写字母、部分特殊字符
                    if ((cur >= 32 && cur <= 59) || cur == 61 || (cur >= 63 && cur <= 126)
                            || cur == 162 || cur == 163 || cur == 165 || cur == 8364 || cur == 8369) {
                        newstr.append(cur);
                    }
                }
                return newstr;
            }
        };
        InputFilter lengthFilter = new InputFilter.LengthFilter(length);
        boolean hasLengthLimit = length > 0;
        InputFilter[] filters;
        // With a length of zero or less, only the character filter is installed.
        if (hasLengthLimit) {
            filters = new InputFilter[]{filter, lengthFilter};
        } else {
            filters = new InputFilter[]{filter};
        }
        editText.setFilters(filters);
    }

    /**
     * pass is true when the field's current text satisfies the check, and it is reported on every
     * input change.
     */
    public interface OnCheckListener {
        void onCheck(boolean pass);
    }

    /**
     * Caps the total text at mMax bytes as measured by getBytes() in the default charset, so a
     * multi-byte character uses several units of the budget.
     */
    public static class BytesFilter implements InputFilter {

        private final int mMax;

        public BytesFilter(int max) {
            mMax = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The replaced range [dstart, dend) of dest does not count.
            int destC = dest.toString().getBytes().length
                    - dest.subSequence(dstart, dend).toString().getBytes().length;
            int sourceC = source.subSequence(start, end).toString().getBytes().length;
            // filterLength is the number of bytes still free once the replaced range no longer
            // counts.
            int filterLength = mMax - destC;
            if (filterLength <= 0) {
                return "";
            }
            // The whole insertion fits, so it is kept unchanged.
            if (filterLength >= sourceC) {
                return null;
            }
            int sumLength = 0;
            int count = 0;
            // Keeps the longest prefix that fits, one character at a time. For example, with mMax
            // 60, dest at 58 bytes and three 1-byte characters typed, filterLength is 2 and the
            // first two are kept.
            for (int i = start; i < end; i++) {
                int currentLength = source.subSequence(i, i + 1)
                        .toString().getBytes().length;
                sumLength += currentLength;
                if (sumLength > filterLength) break;
                count++;
            }
            // A first character wider than the budget, such as a 3-byte character with 2 bytes
            // left, gives a count of 0, and the insertion is dropped.
            if (count <= 0) {
                return "";
            }
            return source.subSequence(start, start + count);
        }
    }

}
