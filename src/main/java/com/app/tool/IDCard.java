/*
 * Checks an identity number in a fixed order and returns the message of the first check that
 * fails: length, digits, birth date, province code and, for 18-digit numbers only, the check
 * character.
 */
package com.app.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 身份证号码校验（15 位或 18 位）
 */
public class IDCard {

    // 省级行政区代码
    private static final List<String> AREA_CODES = Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65",
            "71", "81", "82", "91");
    // 前 17 位的加权因子与校验码
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 校验通过返回 ""，否则返回错误原因
     */
    public static String IDCardValidate(String id) throws ParseException {
        // id must be non-null; any other length is rejected before any other check.
        if (id.length() != 15 && id.length() != 18) {
            return "身份证号码长度应为15位或18位";
        }
        // 15 位号码补上年份前两位 19，按 17 位检查
        String ai = id.length() == 18 ? id.substring(0, 17) : id.substring(0, 6) + "19" + id.substring(6);
        if (!ai.matches("\\d{17}")) {
            return "身份证15位号码应全为数字，18位号码除最后一位外应全为数字";
        }

        // 出生日期
        String birthday = ai.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects dates such as 19990230 instead of rolling them into March.
        format.setLenient(false);
        Date birth;
        try {
            birth = format.parse(birthday);
        } catch (ParseException e) {
            return "身份证出生日期无效";
        }
        Calendar earliest = Calendar.getInstance();
        // Dates more than 150 years before today, or later than now, are out of range.
        earliest.add(Calendar.YEAR, -150);
        if (birth.after(new Date()) || birth.before(earliest.getTime())) {
            return "身份证出生日期不在有效范围内";
        }

        // 地区码
        if (!AREA_CODES.contains(ai.substring(0, 2))) {
            return "身份证地区编码错误";
        }

        // 18 位号码的校验码
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (ai.charAt(i) - '0') * WEIGHTS[i];
            }
            // The weighted digit sum mod 11 indexes CHECK_CODES: remainder 0 needs '1' and
            // remainder 2 needs 'X', and toUpperCase lets a lowercase x pass.
            if (Character.toUpperCase(id.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
                return "身份证校验码错误，不是有效的身份证号码";
            }
        }
        return "";
    }
}
