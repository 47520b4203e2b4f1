package android.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

/**
 * Text field that suggests the HistoryStore entries of its data type.
 */
public class EditText extends AutoCompleteTextView
{
	public EditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	void setDataType(int type)
	{
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, HistoryStore.get(type)));
		setThreshold(1);
	}
}
