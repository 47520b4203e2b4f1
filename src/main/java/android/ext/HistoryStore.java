package android.ext;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Recent distinct entries of each data type, newest first, kept in the preferences.
 */
class HistoryStore
{
	private static final int MAX_ENTRIES = 20;

	static void add(String entry, int type)
	{
		if (entry.isEmpty())
			return;
		ArrayList<String> entries = get(type);
		entries.remove(entry);
		entries.add(0, entry);
		while (entries.size() > MAX_ENTRIES)
			entries.remove(MAX_ENTRIES);
		Tools.getPreferences().edit().putString("history" + type, TextUtils.join("\n", entries)).apply();
	}

	static ArrayList<String> get(int type)
	{
		String saved = Tools.getPreferences().getString("history" + type, "");
		return saved.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(saved.split("\n")));
	}
}
