/*
 * Converts Chinese text to lowercase, toneless pinyin through pinyin4j, giving the full spelling,
 * the initials, or one index letter. Characters with no reading are kept as they are.
 */
package com.jaltaren.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class PinyinUtils {

	/**
	 * 每个汉字取第一个读音，其余字符原样保留
	 */
	private static String[] spell(char c) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		try {
			return PinyinHelper.toHanyuPinyinStringArray(c, format);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}

	/**
	 * 全拼，例如 "上海" 得 "shanghai"
	 */
	public static String getPingYin(String str) {
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			String[] py = spell(c);
			// Characters with several readings use only the first one.
			sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c));
		}
		return sb.toString();
	}

	/**
	 * 各字拼音的大写首字母，例如 "上海" 得 "SH"
	 */
	public static String converterToFirstSpell(String str) {
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			String[] py = spell(c);
			// Non-Chinese characters are kept as they are and not uppercased; e.g. "a上" gives
			// "aS".
			sb.append(py != null && py.length > 0 ? Character.toUpperCase(py[0].charAt(0)) : c);
		}
		return sb.toString();
	}

	/**
	 * 第一个字拼音的大写首字母，不是字母时为 "#"
	 */
	public static String getAlpha(String str) {
		if (str == null || str.length() == 0) {
			return "#";
		}
		char c = Character.toUpperCase(converterToFirstSpell(str).charAt(0));
		// For example, "上海" gives "S", "abc" gives "A" after uppercasing, and "1号" gives "#".
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}
}
