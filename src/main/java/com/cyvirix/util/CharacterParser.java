/*
 * Keeps one eagerly created shared instance and hands the conversion to a static method on
 * AddressBookRecommendActivity, so this utility depends on that activity class.
 */
package com.cyvirix.util;

import com.cyvirix.activity.AddressBookRecommendActivity;

/** Full pinyin of a name; characters that are not Chinese pass through. */
public class CharacterParser {
	private static CharacterParser instance = new CharacterParser();

	public static CharacterParser getInstance() {
		return instance;
	}

	public String getSelling(String chinese) {
		return AddressBookRecommendActivity.ChineseToSpell(chinese);
	}
}
