package android.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import android.fix.LabelMap;

import java.util.ArrayList;

/**
 * Spinner over a LabelMap: it shows the labels and answers the selected key.
 */
public class SystemSpinner extends Spinner
{
	private final ArrayList<Integer> keys = new ArrayList<Integer>();

	public SystemSpinner(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	void setData(LabelMap data)
	{
		keys.clear();
		keys.addAll(data.keySet());
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(), android.R.layout.simple_spinner_item, new ArrayList<CharSequence>(data.values()));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setAdapter(adapter);
	}

	int getSelected()
	{
		int position = getSelectedItemPosition();
		return position < 0 ? 0 : keys.get(position);
	}

	void setSelected(int key)
	{
		int position = keys.indexOf(key);
		if (position >= 0)
			setSelection(position);
	}
}
