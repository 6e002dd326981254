/*
 * Offers a static email check that rejects null or empty input before pattern matching.
 */
package com.dorsania.ezreach.share;

import android.text.TextUtils;
import android.util.Patterns;

public class Helpers {

	public static boolean isValidEmail(CharSequence target) {
	    // matches() requires the whole text to fit the pattern, not just a part of it.
	    return TextUtils.isEmpty(target) ? false
	            : Patterns.EMAIL_ADDRESS.matcher(target).matches();
	 }
}
