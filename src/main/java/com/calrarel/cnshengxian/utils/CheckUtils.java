/*
 * Validates mobile numbers: null fails; otherwise 1, a digit 3–9, nine digits.
 */
package com.calrarel.cnshengxian.utils;

public class CheckUtils {

    /**
     * 是否为 11 位手机号码
     */
    public static boolean isMobileNumber(String mobiles) {
        return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
    }
}
