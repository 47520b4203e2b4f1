package android.fix;

import android.ext.Tools;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates layouts with the app's context.
 */
public class ViewInflater
{
	public static View inflate(int layoutId, ViewGroup root)
	{
		return LayoutInflater.from(Tools.getContext()).inflate(layoutId, root, root != null);
	}
}
