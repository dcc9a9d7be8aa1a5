/*
 * Picks the section label for a string: its first character upper-cased if that character is a
 * Latin letter, otherwise a fixed Chinese label.
 */
package com.calrarel.cnshengxian.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PinyinUtils {
    public static String getFirstLetter(String s) {
        String letter = "";
        if (TextUtils.isEmpty(s)) {
            letter = "定位";
            return letter;
        }
        letter = s.substring(0, 1);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(letter).matches()) {
            letter = letter.toUpperCase();
        } else if ("0".equals(letter)) {
            letter = "定位";
        } else if ("1".equals(letter)) {
            letter = "热门";
        } else {
            letter = "定位";
        }
        return letter;
    }
}
