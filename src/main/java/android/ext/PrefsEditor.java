package android.ext;

import android.content.SharedPreferences;

/**
 * Preference editor that removes a key whose value equals its default.
 */
class PrefsEditor
{
	private final SharedPreferences.Editor editor;

	PrefsEditor(SharedPreferences.Editor editor)
	{
		this.editor = editor;
	}

	void putString(String key, String value, String defaultValue)
	{
		if (value.equals(defaultValue))
			editor.remove(key);
		else
			editor.putString(key, value);
	}

	void putInt(String key, int value, int defaultValue)
	{
		if (value == defaultValue)
			editor.remove(key);
		else
			editor.putInt(key, value);
	}

	boolean commit()
	{
		return editor.commit();
	}
}
