package android.ext;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shared helpers of the memory editor: the app context, dialog buttons, texts and colours.
 */
public class Tools
{
	private static Context context;

	static void setContext(Context value)
	{
		context = value;
	}

	public static Context getContext()
	{
		return context;
	}

	/**
	 * Takes over the dialog button's click, so the dialog stays open unless the listener closes
	 * it, and gives the button its tag.
	 */
	static Button bindButton(DialogInterface dialog, int which, Object tag, View.OnClickListener listener)
	{
		Button button = ((AlertDialog) dialog).getButton(which);
		button.setTag(tag);
		button.setOnClickListener(listener);
		return button;
	}

	/** As bindButton; the field's Enter key or IME action also clicks the button. */
	static void bindButtonWithInput(DialogInterface dialog, int which, Object tag, View.OnClickListener listener, EditText field)
	{
		final Button button = bindButton(dialog, which, tag, listener);
		field.setOnEditorActionListener(new EnterClickListener(button));
	}

	static class EnterClickListener implements TextView.OnEditorActionListener
	{
		private final Button button;

		EnterClickListener(Button button)
		{
			this.button = button;
		}

		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
		{
			if (event != null && event.getAction() != KeyEvent.ACTION_DOWN)
				return true;
			button.performClick();
			return true;
		}
	}

	static void markClickable(TextView view)
	{
		view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		view.setTextColor(Color.rgb(0x19, 0x76, 0xD2));
		view.setClickable(true);
	}

	static void dismiss(Dialog dialog)
	{
		if (dialog != null)
			dialog.dismiss();
	}

	static CharSequence getText(int id)
	{
		return context.getText(id);
	}

	static String formatString(String format, Object[] args)
	{
		return String.format(Locale.getDefault(), format, args);
	}

	static TextView titleView(int id)
	{
		TextView title = new TextView(context);
		title.setText(id);
		title.setTextSize(20);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setPadding(32, 24, 32, 8);
		return title;
	}

	static SharedPreferences getPreferences()
	{
		return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	static View wrapView(View view)
	{
		// A reused view leaves the wrapper of its last showing first.
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		ScrollView scroll = new ScrollView(context);
		scroll.addView(view);
		return scroll;
	}

	/** The number in upper-case hex, as addresses are shown and typed. */
	static String hex(long value)
	{
		return Long.toHexString(value).toUpperCase(Locale.ROOT);
	}

	static CharSequence colorize(String text, int color)
	{
		SpannableString colored = new SpannableString(text);
		colored.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return colored;
	}

	/** The android:textColor of a style. */
	static int getColor(int styleId)
	{
		TypedArray values = context.obtainStyledAttributes(styleId, new int[] {android.R.attr.textColor});
		int color = values.getColor(0, Color.GRAY);
		values.recycle();
		return color;
	}
}
