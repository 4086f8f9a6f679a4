package com.smart.smartutils.log;

import java.util.Locale;

/**
 * Language checks on the default locale.
 */
public class LocaleHelper {

    private static String language() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isEnglish() {
        return "en".equals(language());
    }

    public static boolean isChinese() {
        return "zh".equals(language());
    }

    public static boolean isChineseLocale() {
        return isChinese();
    }

    /**
     * True for languages written in Latin script, here every language but Chinese, Japanese and Korean.
     */
    public static boolean isLatinLanguage() {
        String lang = language();
        return !"zh".equals(lang) && !"ja".equals(lang) && !"ko".equals(lang);
    }
}
