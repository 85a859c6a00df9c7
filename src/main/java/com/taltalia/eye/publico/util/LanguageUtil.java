/*
 * Language checks on the default locale, read anew on each call.
 */
package com.taltalia.eye.publico.util;

import java.util.Locale;

/**
 * The language of the current locale.
 */
public class LanguageUtil {

    /** ISO 639 code of the current language, e.g. "en", "zh", "ru"; never null. */
    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        return language == null ? "" : language;
    }

    /**
     * Only the language is compared, so both zh_CN and zh_TW count as Chinese.
     */
    public static boolean isZh() {
        return "zh".equals(getLanguage());
    }

    public static boolean isArabic() {
        return "ar".equals(getLanguage());
    }

    public static boolean isFarsi() {
        return "fa".equals(getLanguage());
    }

    public static boolean isTurkish() {
        return "tr".equals(getLanguage());
    }

    public static boolean isRussian() {
        return "ru".equals(getLanguage());
    }
}
