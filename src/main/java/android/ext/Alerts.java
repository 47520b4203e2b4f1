package android.ext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

/**
 * Builds and shows the memory editor's dialogs. A dialog whose context is not an Activity is an
 * overlay window.
 */
public class Alerts
{
	public static AlertDialog.Builder builder()
	{
		return new OverlayBuilder(Tools.getContext());
	}

	static class OverlayBuilder extends AlertDialog.Builder
	{
		OverlayBuilder(Context context)
		{
			super(context);
		}

		@Override
		public AlertDialog create()
		{
			AlertDialog dialog = super.create();
			if (!(Tools.getContext() instanceof Activity))
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
			return dialog;
		}
	}

	public static AlertDialog show(AlertDialog.Builder builder)
	{
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	static void showWithInput(AlertDialog dialog, EditText field)
	{
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		dialog.show();
		field.requestFocus();
	}

	static void setOnShowListener(AlertDialog dialog, DialogInterface.OnShowListener listener)
	{
		dialog.setOnShowListener(listener);
	}

	static void setOnDismissListener(AlertDialog dialog, DialogInterface.OnDismissListener listener)
	{
		dialog.setOnDismissListener(listener);
	}
}
