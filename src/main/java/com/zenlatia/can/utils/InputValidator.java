/*
 * Holds four compiled, anchored patterns and one static check for each kind of input; each check
 * reports whether the whole string matches.
 */
package com.zenlatia.can.utils;

import java.util.regex.Pattern;

/**
 * Checks what the user typed on the create screens. The patterns are plain and not tied to one
 * country's numbering plan.
 */
public class InputValidator {

    /**
     * An optional "+" and 7 to 15 digits. Example: "+4915123456789".
     */
    private static final Pattern MOBILE = Pattern.compile("^\\+?\\d{7,15}$");

    /**
     * Digits with an optional area code, either in brackets or before a dash. Examples:
     * "5551234", "(030) 1234567", "030-1234567".
     */
    private static final Pattern LANDLINE = Pattern.compile("^(\\(\\d{2,5}\\) ?|\\d{2,5}-)?\\d{5,10}$");

    /**
     * A local part, "@" and a domain holding at least one dot. Example: "ann@mail.example.org".
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * An optional http or https scheme, a host holding at least one dot, an optional port and an
     * optional path. Example: "https://example.com:8080/a?b=c".
     */
    private static final Pattern URL = Pattern.compile("^(https?://)?[\\w-]+(\\.[\\w-]+)+(:\\d{1,5})?(/\\S*)?$");

    /**
     * Separators are not allowed, so "+49 151 2345678" fails while "+491512345678" passes.
     */
    public static boolean isMobileNumber(String input) {
        return MOBILE.matcher(input).matches();
    }

    /**
     * Without brackets, an area code needs a dash: "030-1234567" passes and "030 1234567" fails.
     */
    public static boolean isLandlineNumber(String input) {
        return LANDLINE.matcher(input).matches();
    }

    public static boolean isEmail(String input) {
        return EMAIL.matcher(input).matches();
    }

    /**
     * A bare host such as "localhost" fails, because the host needs at least one dot.
     */
    public static boolean isUrl(String input) {
        return URL.matcher(input).matches();
    }
}
