/*
 * Stand-in for the IDE's debug-log bridge, which forwards logcat to the IDE that built the app.
 * There is no such IDE here, so it sends nothing.
 */
package adrt;

import android.content.Context;

public class ADRTLogCatReader
{
	public static void onContext(Context context, String idePackage)
	{
	}
}
