package android.ext;

import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * A toolbar action: its button shows the icon and title, carries the action as its tag and runs
 * it on click.
 */
public abstract class ActionTag implements View.OnClickListener
{
	private final int titleId;
	private final int iconId;

	public ActionTag(int titleId, int iconId)
	{
		this.titleId = titleId;
		this.iconId = iconId;
	}

	Button createButton(Context context)
	{
		Button button = new Button(context);
		button.setText(titleId);
		button.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
		button.setTag(this);
		button.setOnClickListener(this);
		return button;
	}
}
