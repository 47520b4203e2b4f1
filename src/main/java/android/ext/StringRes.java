package android.ext;

/**
 * The app's string resources, and preference keys named after view ids.
 */
public class StringRes
{
	public static String get(int id)
	{
		return Tools.getText(id).toString();
	}

	/** The view id's entry name, e.g. "min_value". */
	static String key(int id)
	{
		return Tools.getContext().getResources().getResourceEntryName(id);
	}
}
