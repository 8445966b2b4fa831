/*
 * Converts a string to pinyin one char at a time through a single shared instance. A char in
 * placeNames gets its fixed reading; any other char gets pinyin4j's first lowercase, toneless
 * reading. A char with no reading, such as a digit or a Latin letter, is copied unchanged.
 */
package com.app.tool;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashMap;

/**
 * 汉字转拼音（小写、不带声调），其它字符原样保留。
 */
public class CharacterParser {
    private static CharacterParser characterParser = new CharacterParser();
    private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
    // 城市名里的多音字（长沙、重庆、厦门、朝阳），pinyin4j 的第一个读音不对
    private HashMap<Character, String> placeNames = new HashMap<Character, String>();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        placeNames.put('长', "chang");
        placeNames.put('重', "chong");
        placeNames.put('厦', "xia");
        placeNames.put('朝', "chao");
    }

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * 其它多音字取第一个读音
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        // chs must be non-null, and readings are joined with no separator, so "重A" becomes
        // "chongA".
        for (char c : chs.toCharArray()) {
            // This is checked before pinyin4j, so the fixed readings win.
            if (placeNames.containsKey(c)) {
                buffer.append(placeNames.get(c));
                continue;
            }
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyin != null && pinyin.length > 0) {
                buffer.append(pinyin[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
