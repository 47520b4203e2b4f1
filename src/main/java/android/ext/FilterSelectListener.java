package android.ext;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

/**
 * Ticks the filter's box when its spinner's selection is changed. The spinner's own first
 * callback, on its first layout after the listener is attached, is not a user's edit.
 */
class FilterSelectListener implements AdapterView.OnItemSelectedListener
{
	final FilterEditDialog owner;
	private final CheckBox target;
	private boolean laidOut;

	FilterSelectListener(FilterEditDialog owner, CheckBox target)
	{
		this.owner = owner;
		this.target = target;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		if (laidOut)
			target.setChecked(true);
		laidOut = true;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{}
}
