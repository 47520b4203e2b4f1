package android.ext;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;

/**
 * Ticks the filter's box when its field is edited.
 */
class FilterTextWatcher implements TextWatcher
{
	final FilterEditDialog owner;
	private final CheckBox target;

	FilterTextWatcher(FilterEditDialog owner, CheckBox target)
	{
		this.owner = owner;
		this.target = target;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{}

	@Override
	public void afterTextChanged(Editable s)
	{
		target.setChecked(true);
	}
}
