package com.qualarex.brucezh.lawyerenterprise.utils.regex;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class RegexUtils {

    /** 11 digits starting with 1 and a second digit 3–9: a mainland mobile number. */
    private static final String REGEX_MOBILE = "^1[3-9]\\d{9}$";
    /** One or more Chinese characters and nothing else. */
    private static final String REGEX_CHINESE = "^[\\u4e00-\\u9fa5]+$";
    /** Letters and digits only, with at least one of each. */
    private static final String REGEX_NUMBER_AND_ALPHA = "^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]+$";

    public static boolean isMobileNumber(String s) {
        return Pattern.matches(REGEX_MOBILE, s);
    }

    public static boolean isChinese(String s) {
        return Pattern.matches(REGEX_CHINESE, s);
    }

    public static boolean isNumberAndAlpha(String s) {
        return Pattern.matches(REGEX_NUMBER_AND_ALPHA, s);
    }
}
