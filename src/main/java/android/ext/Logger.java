package android.ext;

import android.util.Log;

class Logger
{
	static void error(String message, Throwable error)
	{
		Log.e("MemoryEditor", message, error);
	}
}
