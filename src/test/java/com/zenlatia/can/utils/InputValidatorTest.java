/*
 * Table tests of InputValidator's four static checks. Each test passes a method reference as a
 * Rule to check, together with inputs that must be accepted and inputs that must be rejected.
 * Empty strings, spaces, letters and wrong separators are rejected in every case.
 */
package com.zenlatia.can.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InputValidatorTest {
    /**
     * Lets each static boolean method of InputValidator be passed as a method reference.
     */
    private interface Rule {
        boolean test(String input);
    }

    private static void check(Rule rule, String[] accepted, String[] rejected) {
        for (String input : accepted) {
            // The message names the input, so a failure shows the first wrong case.
            assertEquals("accepts " + input, true, rule.test(input));
        }
        for (String input : rejected) {
            assertEquals("rejects " + input, false, rule.test(input));
        }
    }

    @Test
    public void mobileIsAnOptionalPlusAndSevenToFifteenDigits() {
        // "123456" (6 digits) and "1234567890123456" (16 digits) fall just outside the accepted
        // range of 7 to 15 digits.
        check(InputValidator::isMobileNumber,
                new String[]{"1234567", "+4915123456789", "123456789012345"},
                new String[]{"", "123456", "1234567890123456", "++1234567", "12345ab789", "+49 151 234567"});
    }

    @Test
    public void landlineIsDigitsWithAnOptionalAreaCode() {
        check(InputValidator::isLandlineNumber,
                new String[]{"5551234", "(030) 1234567", "(030)1234567", "030-1234567"},
                new String[]{"", "1234", "030-", "(030 1234567", "030)1234567", "03o-1234567", "555abcd"});
    }

    @Test
    public void emailIsLocalPartAtADomainWithADot() {
        check(InputValidator::isEmail,
                new String[]{"ann@example.org", "a.b+c@mail.example.co.uk"},
                new String[]{"", "ann@example", "annexample.org", "@example.org", "ann@.org", "ann@@example.org",
                        "an n@example.org"});
    }

    @Test
    public void urlIsAnOptionalSchemeAHostWithADotAnOptionalPortAndPath() {
        check(InputValidator::isUrl,
                new String[]{"example.com", "http://example.com", "https://www.example.com:8080/a/b?c=d"},
                new String[]{"", "example", "ftp://example.com", "http://", "exa mple.com", "example.com:port",
                        "https//example.com"});
    }
}
