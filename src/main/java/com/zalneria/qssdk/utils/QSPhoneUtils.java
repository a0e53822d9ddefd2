/*
 * Checks strings against mobile and landline patterns after stripping separators, and masks
 * 11-character mobile numbers.
 */
package com.zalneria.qssdk.utils;

public class QSPhoneUtils {
    /**
     * 11 digits, starting with 1 and then 3–9, for example 13812345678.
     */
    private static final String REGEX_MOBILE = "^1[3-9]\\d{9}$";

    // 0XX-XXXXXXXX
    private static final String REGEX_TEL = "^(0\\d{2,3}-?)?\\d{7,8}$";

    public static boolean isPhoneNumber(String phone) {
        if (phone == null || phone.isEmpty()) {
            return false;
        }
        // Spaces and hyphens are stripped first, so "010-12345678" becomes "01012345678". That
        // matches REGEX_TEL as area code 010 plus eight digits.
        String cleanedNumber = phone.replaceAll("[ -]", "");
        return cleanedNumber.matches(REGEX_MOBILE) || cleanedNumber.matches(REGEX_TEL);
    }

    public static boolean isMobile(String phone) {
        if (phone == null || phone.isEmpty()) {
            return false;
        }
        String cleanedNumber = phone.replaceAll("[ -]", "");
        return cleanedNumber.matches(REGEX_MOBILE);
    }

    public static String maskPhone(String phone) {
        // No stripping here. For example, 13812345678 becomes 138****5678, while any other length
        // is returned untouched.
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }
}
