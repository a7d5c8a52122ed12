/*
 * Reads and writes the font size and current choice under the same file and keys as AppSession, so
 * either class sees values saved by the other; only the defaults differ.
 */
package com.it.applicationtemplates.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSessionFontSize {

	private SharedPreferences sharedPreferences;
	private static final String PREFS_NAME = "com.it.prerakkahaniya";

	public AppSessionFontSize(Context context) {

		sharedPreferences = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	public void setFont(float font) {

		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putFloat("FontSize", font);

		editor.commit();
	}

	public float getFontSize() {

		// Returns 20 here but 24 in AppSession when no size is stored.
		return sharedPreferences.getFloat("FontSize", 20);
	}


	public void setCurrentChoice(int id) {

		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putInt("CurrentChoice", id);

		editor.commit();
	}

	public int getCurrentChoice() {

		// Returns 2 here but 0 in AppSession when no choice is stored.
		return sharedPreferences.getInt("CurrentChoice", 2);

	}
	
}
