package android.ext;

import android.util.SparseBooleanArray;
import android.view.View;

import com.github.rrsystems.utilsplus.android.R;

/**
 * Toolbar action that opens the filter dialog. The one dialog keeps its views between openings.
 */
public class Filters extends ActionTag
{
	static final SparseBooleanArray checkedBoxes = new SparseBooleanArray();
	private final FilterEditDialog dialog = new FilterEditDialog(this);

	public Filters()
	{
		super(R.string.filters, R.drawable.ic_filters);
	}

	@Override
	public void onClick(View view)
	{
		dialog.onClick(view);
	}
}
