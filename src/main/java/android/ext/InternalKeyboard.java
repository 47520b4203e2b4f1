package android.ext;

import android.view.View;

/**
 * The dialogs here are focusable and take the system keyboard, so the view needs no wrapping.
 */
class InternalKeyboard
{
	static View wrap(View view)
	{
		return view;
	}
}
