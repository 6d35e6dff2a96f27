/*
 * Fixed list of interface languages, each mapped to a short lowercase code, with DEFAULT standing
 * for no explicit choice. toText gives the code for a constant, and stringToLang finds the
 * constant for a code.
 */
package org.calbetec.rulerpro;

public enum ELanguage {
    DEFAULT, DE, EN, ES, FA, FR, IT, PL, PT, RU, AR, JA, ZH, ZH_CN;

    /**
     * Codes are lowercase; ZH_CN keeps its underscore and gives zh_cn.
     */
    public String toText() {
        String text;
        switch (this) {
            case DEFAULT:
                text = "default";
                break;
            case DE:
                text = "de";
                break;
            case EN:
                text = "en";
                break;
            case ES:
                text = "es";
                break;
            case FA:
                text = "fa";
                break;
            case FR:
                text = "fr";
                break;
            case IT:
                text = "it";
                break;
            case PL:
                text = "pl";
                break;
            case PT:
                text = "pt";
                break;
            case RU:
                text = "ru";
                break;
            case AR:
                text = "ar";
                break;
            case JA:
                text = "ja";
                break;
            case ZH:
                text = "zh";
                break;
            case ZH_CN:
                text = "zh_cn";
                break;
            default:
                text = "default";
                break;
        }
        return text;
    }

    /**
     * Compares the input, ignoring case, against each constant's code in declaration order, so
     * "ZH_CN" and "zh_cn" both give ZH_CN; an unknown or null string leaves the DEFAULT result
     * unchanged.
     */
    public static ELanguage stringToLang(String textLang) {
        ELanguage language = DEFAULT;
        for (ELanguage l : ELanguage.values()) {
            String text = l.toText();
            if (text.equalsIgnoreCase(textLang)) {
                language = l;
                break;
            }
        }
        return language;
    }

}
