/*
 * Converts Chinese text to toneless lowercase pinyin through pinyin4j, using one shared instance
 * whose output format is set once in the private constructor and reused by every getSpelling call.
 */
package com.example.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转换成拼音（小写、不带声调），非汉字原样保留
 */
public class CharacterParser {

	/**
	 * Created when the class loads and never reassigned, so getInstance always returns this same
	 * object.
	 */
	private static CharacterParser characterParser = new CharacterParser();

	private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as the letter v, so every spelling uses only plain Latin letters.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 把一个词转换成拼音（先查pinyin4j的词组表，否则多音字取第一个读音）
	 */
	public String getSpelling(String chs) {
		try {
			// The empty separator joins syllables with no spaces, and true keeps non-Chinese
			// characters in place, so 南京 becomes "nanjing".
			return PinyinHelper.toHanYuPinyinString(chs, format, "", true);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
			// On a format error the input comes back unchanged, so callers still get a string to
			// match against.
			return chs;
		}
	}
}
