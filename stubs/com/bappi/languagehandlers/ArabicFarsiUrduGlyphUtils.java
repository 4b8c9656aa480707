/*
 * Stand-in for com.bappi.languagehandlers.ArabicFarsiUrduGlyphUtils (not served by any registry):
 * hands Arabic text to Android's own ArabicShaping, which turns the letters into their
 * presentation forms for fonts that don't shape; other characters pass unchanged.
 */
package com.bappi.languagehandlers;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

public class ArabicFarsiUrduGlyphUtils {

	public static String formatToDisplay(String text) {
		try {
			return new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(text);
		} catch (ArabicShapingException e) {
			return text;
		}
	}
}
