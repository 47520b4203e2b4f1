/*
 * Action tag whose click opens a new ScriptDialog, passing on the clicked view.
 */
package android.ext;

import android.view.View;

import com.github.rrsystems.utilsplus.android.R;

public class ScriptButton extends ActionTag
{
	public ScriptButton()
	{
		super(2131165325, R.drawable.abc_list_longpressed_holo);
	}

	@Override
	public void onClick(View view)
	{
		new ScriptDialog().onClick(view);
	}

}
