/*
 * Flags text that contains any listed word as a substring, after lowering the text so the Latin
 * words match in any case.
 */
package com.solvolin.utils;

import java.util.Locale;

/**
 * Checks user text against a list of words that may not be posted.
 */
public class ColateText {
	/**
	 * Every word is in lower case, because it is compared with the lowered text.
	 */
	private static final String[] WORDS = { "赌博", "毒品", "枪支", "代开发票", "色情", "六合彩", "傻逼", "fuck", "shit" };
	private final String text;

	public ColateText(String text) {
		this.text = text;
	}

	/**
	 * True when the text holds one of the words.
	 */
	public boolean selectWord() {
		if (text == null) {
			return false;
		}
		// Locale.ROOT makes the lowering the same whatever the device locale, and the CJK words
		// are unaffected by it.
		String lower = text.toLowerCase(Locale.ROOT);
		for (String word : WORDS) {
			if (lower.contains(word)) {
				return true;
			}
		}
		return false;
	}
}
