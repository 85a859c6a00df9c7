/*
 * Maps the default locale's language code to a language name for the server, falling back to
 * "English" for any code not listed.
 */
package com.taltalia.publico.utils;

import java.util.Locale;

public class QvLanguageUtil {
    /**
     * The language the alarm server writes its notification texts in, from the system language.
     */
    public static String initMsgNotifyLang() {
        // Lower-casing with Locale.ENGLISH keeps the result independent of locale-specific case
        // rules; for example, "pt" from pt_BR gives "Portuguese", and "ja" gives "English".
        switch (Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH)) {
            case "zh":
                return "SimpChinese";
            case "in":
                return "Indonesian";
            case "de":
                return "Deutsch";
            case "it":
                return "Italian";
            case "fr":
                return "French";
            case "es":
                return "Spanish";
            case "nl":
                return "Nederlands";
            case "el":
                return "Greek";
            case "pt":
                return "Portuguese";
            default:
                return "English";
        }
    }
}
