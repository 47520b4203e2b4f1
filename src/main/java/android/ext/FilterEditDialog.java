/*
 * Lets the user edit the result filters in a dialog and applies them. Opening it with a null view
 * or an ActionTag click builds the form once. It then loads saved text and spinner values from
 * preferences and checkbox states from Filters.checkedBoxes, and shows a new AlertDialog. The
 * positive and neutral buttons lead back into onClick(View), which checks the count and passes the
 * checked filters to ResultFilter and the flag mask to AddressArrayAdapter. It then saves the
 * form, dismisses the dialog and refreshes the results. persistViews both loads and saves by
 * walking the view tree, so every EditText, SystemSpinner or CheckBox with an id in the layout
 * takes part.
 */
package android.ext;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import android.fix.LabelMap;
import android.fix.ViewInflater;

import com.github.rrsystems.utilsplus.android.R;

class FilterEditDialog implements DialogInterface.OnClickListener, DialogInterface.OnShowListener, View.OnClickListener, View.OnLongClickListener
{
    private View dialogView;
    private AlertDialog dialog;
    private EditText countInput;
    private CheckBox minValueCheck;
	private EditText minValueField;
    private CheckBox maxValueCheck;
    private EditText maxValueField;
    private CheckBox minAddressCheck;
    private EditText minAddressField;
    private CheckBox maxAddressCheck;
    private EditText maxAddressField;
    private CheckBox typeCheck;
    private SystemSpinner typeSpinner;
    private CheckBox endingCheck;
    private SystemSpinner endingModeSpinner;
    private EditText endingField;
    private CheckBox pointerCheck;
    private SystemSpinner pointerSpinner;
    final Filters owner;
    /**
     * One bit per flag checkbox; index i matches flagBoxes[i] and the i-th id, label and color
     * read in initViews, so all of these must keep the same length and order.
     */
    private final int[] flagValues = new int[] {1, 2, 4, 8, 16, 32, 64};
    private final CheckBox[] flagBoxes = new CheckBox[flagValues.length];
    /**
     * Set in initViews; read when the form loads and written through a PrefsEditor when filters
     * are applied.
     */
    private SharedPreferences prefs;

	FilterEditDialog(Filters owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Passes on the clicked button's view, so dialog-button clicks and view clicks share one
		// path in onClick(View).
		onClick(((AlertDialog) dialog).getButton(which));
	}

	@Override
	public void onShow(DialogInterface dialog)
	{
		// The positive button is bound with a null tag and the neutral one with true;
		// onClick(View) uses that tag to choose between apply and clear-then-apply.
		Tools.bindButtonWithInput(dialog, AlertDialog.BUTTON_POSITIVE, null, this, countInput);
		Tools.bindButton(dialog, AlertDialog.BUTTON_NEUTRAL, true, this);
	}

	@Override
	public void onClick(View view)
	{
		// A null view or an ActionTag-tagged view means open the dialog; any other view is one of
		// the dialog's buttons.
		if (view == null || view.getTag() instanceof ActionTag)
		{
			initViews();
			// A new AlertDialog is built on each open around the same dialogView, so values typed
			// earlier are still in the form.
			dialog = Alerts.builder()
									 .setView(InternalKeyboard.wrap(Tools.wrapView(dialogView)))
									 .setPositiveButton(StringRes.get(2131165357), this)
									 .setNeutralButton(StringRes.get(2131165758), this)
									 .setNegativeButton(StringRes.get(2131165345), null)
									 .create();
			Alerts.setOnShowListener(dialog, this);
			Alerts.showWithInput(dialog, countInput);
		}
		else
		{
			// The neutral button carries a Boolean tag: clear every filter before applying
			if (view.getTag() instanceof Boolean)
			{
				minValueCheck.setChecked(false);
				maxValueCheck.setChecked(false);
				minAddressCheck.setChecked(false);
				maxAddressCheck.setChecked(false);
				typeCheck.setChecked(false);
				endingCheck.setChecked(false);
				pointerCheck.setChecked(false);
				for (int i = 0, len = flagValues.length; i < len; i++)
				{
					flagBoxes[i].setChecked(false);
				}
			}
			try
			{
				// The allowed range is 1 to 100000: "0" fails the first check and "250000" the
				// second. Parse errors land in the same catch, so the dialog stays open and
				// nothing is saved.
				final int count = ResultFilter.parseCount(countInput.getText().toString().trim());
				if (count < 1)
					throw new NumberFormatException(Tools.formatString(StringRes.get(2131165393), new Object[] {StringRes.get(2131165330), 1}));
				else if (count > 100000)
					throw new NumberFormatException(Tools.formatString(StringRes.get(2131165394), new Object[] {StringRes.get(2131165330), 100000}));
				// An unchecked filter passes null (text) or 0 (spinner). The ending mode has no
				// argument of its own, so it is folded into the ending text as a leading "!".
				ResultFilter.setFilters(!minValueCheck.isChecked() ? null : minValueField.getText().toString(),
									!maxValueCheck.isChecked() ? null : maxValueField.getText().toString(),
									!minAddressCheck.isChecked() ? null : minAddressField.getText().toString(),
									!maxAddressCheck.isChecked() ? null : maxAddressField.getText().toString(),
									!typeCheck.isChecked() ? 0 : typeSpinner.getSelected(),
									!endingCheck.isChecked() ? null : (endingModeSpinner.getSelected() == 268435456 ? "!" : "") + endingField.getText().toString(),
									!pointerCheck.isChecked() ? 0 : pointerSpinner.getSelected());
				ResultFilter.setMaxCount(count);
				// Rebuilds the mask from the boxes; with the first and third boxes checked, flags
				// = 1 | 4 = 5.
				int flags = 0;
				for (int i = 0, len = flagValues.length; i < len; i++)
				{
					if (flagBoxes[i].isChecked())
						flags |= flagValues[i];
				}
				AddressArrayAdapter.setFlagMask(flags);
				// Saving runs only after the count is valid and before the dismiss, so the stored
				// form matches the filters just applied.
				final PrefsEditor editor = new PrefsEditor(prefs.edit());
				persistViews(editor, dialogView);
				editor.commit();
				Tools.dismiss(dialog);
				// Results are refreshed only after both the new filters and the new flag mask are
				// set.
				MainService.instance.refreshResults(false);
			}
			catch (NumberFormatException e)
			{
				// Only an error alert is shown; the filter dialog is not dismissed, so the user
				// can correct the input.
				Logger.error("Error", e);
				Alerts.show(Alerts.builder().setCustomTitle(Tools.titleView(2131165358))
									 .setMessage(e.getMessage())
									 .setPositiveButton(StringRes.get(2131165341), null));
			}
		}
	}

	// Loads saved values into the views when editor is null, otherwise stores the views' values
	private void persistViews(PrefsEditor editor, View view)
	{
		// Recurses into containers but treats a SystemSpinner as one value instead of descending
		// into it. Leaves without an id, such as the flag boxes after initViews clears their ids,
		// are skipped.
		if (view != null)
		{
			if (view instanceof ViewGroup && !(view instanceof SystemSpinner))
			{
				final ViewGroup group = (ViewGroup) view;
				for (int i = 0, len = group.getChildCount(); i < len; i++)
				{
					try
					{
						View child = group.getChildAt(i);
						if (child != null)
							persistViews(editor, child);
					}
					catch (ArrayIndexOutOfBoundsException e)
					{}
				}
			}
			else
			{
				final int id = view.getId();
				if (id != View.NO_ID)
				{
					if (view instanceof EditText)
					{
						final EditText field = (EditText) view;
						// The count field (same id as countInput) defaults to "100". Other fields
						// default to empty.
						final String value = id == 2131427595 ? "100" : "";
						if (editor == null)
						{
							// The preference key comes from the view id, so load and save use the
							// same key for a field.
							field.setText(prefs.getString(StringRes.key(id), value));
							field.setDataType(1);
						}
						else
						{
							final String input = field.getText().toString().trim();
							// Each saved text, trimmed and even when empty, is also passed to
							// HistoryStore.
							HistoryStore.add(input, 1);
							editor.putString(StringRes.key(id), input, "");
						}
					}
					else if (view instanceof SystemSpinner)
					{
						final SystemSpinner spinner = (SystemSpinner) view;
						// The ending mode spinner defaults to 536870912, not 268435456, so an
						// ending filter with no saved mode gets no "!" prefix.
						final int value = id == 2131427607 ? 536870912 : 0;
						if (editor == null)
							spinner.setSelected(prefs.getInt(StringRes.key(id), value));
						else
							editor.putInt(StringRes.key(id), spinner.getSelected(), value);
					}
					else if (view instanceof CheckBox)
					{
						final CheckBox chk = (CheckBox) view;
						// Checkbox states live in Filters.checkedBoxes rather than in preferences,
						// and default to unchecked.
						if (editor == null)
							chk.setChecked(Filters.checkedBoxes.get(id, false));
						else
							Filters.checkedBoxes.put(id, chk.isChecked());
					}
				}
			}
		}
	}

	private void initViews()
	{
		// Built only once per instance; later opens reuse these views with their current contents.
		if (dialogView == null)
		{
			dialogView = ViewInflater.inflate(R.layout.dialog_custom, null);
			prefs = Tools.getPreferences();
			countInput = dialogView.findViewById(2131427595);
			minValueCheck = dialogView.findViewById(2131427596);
			minValueField = dialogView.findViewById(2131427597);
			maxValueCheck = dialogView.findViewById(2131427598);
			maxValueField = dialogView.findViewById(2131427599);
			minAddressCheck = dialogView.findViewById(2131427600);
			minAddressField = dialogView.findViewById(2131427601);
			maxAddressCheck = dialogView.findViewById(2131427602);
			maxAddressField = dialogView.findViewById(2131427603);
			typeCheck = dialogView.findViewById(2131427604);
			typeSpinner = dialogView.findViewById(2131427605);
			endingCheck = dialogView.findViewById(2131427606);
			endingModeSpinner = dialogView.findViewById(2131427607);
			endingField = dialogView.findViewById(2131427608);
			pointerCheck = dialogView.findViewById(2131427609);
			pointerSpinner = dialogView.findViewById(2131427610);
			int[] ids = new int[] {2131427435, 2131427436, 2131427437, 2131427438, 2131427439, 2131427440, 2131427441};
			CharSequence[] labels = FlagStyles.getLabels();
			int[] colors = FlagStyles.getColors();
			CheckBox chk;
			for (int i = 0, len = flagValues.length; i < len; i++)
			{
				chk = dialogView.findViewById(ids[i]);
				chk.setTextColor(colors[i]);
				chk.setText(labels[i]);
				// Box i starts checked when its bit is set in the current mask; a mask of 5 checks
				// the first and third boxes.
				chk.setChecked((AddressArrayAdapter.flagMask & flagValues[i]) != 0);
				// Clearing the id keeps persistViews from loading or saving these boxes; their
				// state comes from AddressArrayAdapter.flagMask instead.
				chk.setId(View.NO_ID);
				flagBoxes[i] = chk;
			}
			minValueCheck.setText(Tools.getText(2131165326) + " \u2265");
			maxValueCheck.setText(Tools.getText(2131165326) + " \u2264");
			minAddressCheck.setText(Tools.getText(2131165318) + " \u2265");
			maxAddressCheck.setText(Tools.getText(2131165318) + " \u2264");
			typeSpinner.setData(SpinnerData.valueTypes(-1));
			Tools.markClickable(endingCheck);
			// A long click on endingCheck shows a message from onLongClick; endingCheck keeps its
			// id, which onLongClick matches.
			endingCheck.setOnLongClickListener(this);
			endingModeSpinner.setData(SpinnerData.compareModes());
			// The keys are what pointerSpinner.getSelected() returns and what is passed to setFilters
			// as the pointer filter.
			final LabelMap data = new LabelMap();
			data.put(4, Tools.colorize("-: " + StringRes.get(2131165340), Tools.getColor(R.style.Theme_AppCompat_DayNight_NoActionBar)));
			data.put(8, Tools.colorize("R: " + StringRes.get(2131165763), Tools.getColor(R.style.Base_TextAppearance_AppCompat_Small_Inverse)));
			data.put(16, Tools.colorize("W: " + StringRes.get(2131165762), Tools.getColor(R.style.Base_TextAppearance_AppCompat_Medium_Inverse)));
			data.put(2, Tools.colorize("X: " + StringRes.get(2131165761), Tools.getColor(R.style.Base_TextAppearance_AppCompat_Large_Inverse)));
			data.put(1, Tools.colorize("WX: " + StringRes.get(2131165764), Tools.getColor(R.style.Base_TextAppearance_AppCompat_Inverse)));
			pointerSpinner.setData(data);
			// Runs after every spinner has its data and before watchChanges adds listeners, so
			// loading saved values does not trigger them.
			persistViews(null, dialogView);
			watchChanges(minValueField, minValueCheck);
			watchChanges(maxValueField, maxValueCheck);
			watchChanges(minAddressField, minAddressCheck);
			watchChanges(maxAddressField, maxAddressCheck);
			watchChanges(typeSpinner, typeCheck);
			watchChanges(endingModeSpinner, endingCheck);
			// The ending checkbox is watched through both the mode spinner and the ending field.
			watchChanges(endingField, endingCheck);
			watchChanges(pointerSpinner, pointerCheck);
		}
	}

	/**
	 * Links edits in a text field, or a selection in a spinner, to the checkbox that turns on that
	 * filter; views of any other kind are ignored.
	 */
	private void watchChanges(View view, CheckBox target)
	{
		if (view instanceof EditText)
			((EditText) view).addTextChangedListener(new FilterTextWatcher(this, target));
		else if (view instanceof SystemSpinner)
			((SystemSpinner) view).setOnItemSelectedListener(new FilterSelectListener(this, target));
	}

	@Override
	public boolean onLongClick(View view)
	{
		// Returns true, consuming the long click, only for the ending checkbox id; any other id
		// returns false.
		boolean handled = false;
		if (view != null)
		{
			switch (view.getId())
			{
				// Only endingCheck registers this listener.
				case 2131427606:
					Alerts.show(Alerts.builder().setMessage(StringRes.get(R.dimen.abc_text_size_small_material))
										 .setNegativeButton(StringRes.get(2131165341), null));
					handled = true;
					break;
			}
		}
		return handled;
	}
}
