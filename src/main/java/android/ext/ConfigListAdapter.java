package android.ext;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.github.rrsystems.utilsplus.android.R;

class ConfigListAdapter
{
	/** Opens the help page. */
	static DialogInterface.OnClickListener getHelpListener()
	{
		return new HelpListener();
	}

	static class HelpListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StringRes.get(R.string.help_url)));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Tools.getContext().startActivity(intent);
		}
	}
}
