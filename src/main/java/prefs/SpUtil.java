/*
 * Reads and writes strings in one private preferences file. putValue uses commit, which writes
 * synchronously, so the value is saved when the call returns but the calling thread is blocked
 * until then.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept in the app's SharedPreferences.
 */
public class SpUtil {
	private SharedPreferences sp;

	public SpUtil(Context context) {
		sp = context.getSharedPreferences("sneakerbox_auth", Context.MODE_PRIVATE);
	}

	public String getValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putValue(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
