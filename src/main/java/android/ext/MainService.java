package android.ext;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galletro.activities.CustomWebButton;
import com.galletro.activities.FloatingCalculatorButton;
import com.galletro.activities.webAlert;
import com.valdedor.alert.notify.mmoudyAlert;

import java.util.ArrayList;
import java.util.List;

/**
 * The memory editor's service: its overlay window holds the toolbar and the tool buttons, and it
 * keeps the address list.
 */
public class MainService extends Service
{
	public static MainService instance;
	AlertDialog addressList;
	private AddressArrayAdapter adapter;
	private final ArrayList<AddressArrayAdapter.Item> rows = new ArrayList<AddressArrayAdapter.Item>();

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		Tools.setContext(this);
		adapter = new AddressArrayAdapter();
		ListView list = new ListView(this);
		list.setAdapter(adapter);
		addressList = Alerts.builder().setTitle(2131165776).setView(list)
			.setPositiveButton(StringRes.get(2131165341), null).create();

		LinearLayout window = new LinearLayout(this);
		window.setOrientation(LinearLayout.VERTICAL);
		window.setBackgroundColor(Color.parseColor("#E0F5F5F5"));
		LinearLayout toolbar = new LinearLayout(this);
		toolbar.addView(new ScriptButton().createButton(this));
		toolbar.addView(new Filters().createButton(this));
		window.addView(toolbar);
		window.addView(new CustomWebButton(this));
		window.addView(new FloatingCalculatorButton(this));
		// Shows the welcome page, or asks for the overlay permission.
		window.addView(new webAlert(this));
		window.addView(new mmoudyAlert(this, null));
		if (Settings.canDrawOverlays(this))
		{
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.TOP | Gravity.START;
			((WindowManager) getSystemService(WINDOW_SERVICE)).addView(window, params);
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	/** Shows the address list from the hex address on: dword rows, as many as the count. */
	void goTo(Object source, String address, CharSequence title)
	{
		long start = Long.parseUnsignedLong(address, 16);
		rows.clear();
		for (int i = 0; i < ResultFilter.getMaxCount(); i++)
			rows.add(new AddressArrayAdapter.Item(start + 4L * i));
		refreshResults(false);
		addressList.setTitle(title);
		addressList.show();
	}

	/** Shows the rows that pass the filters, at most the count, rereading their values first if asked. */
	void refreshResults(boolean reread)
	{
		List<MemoryTarget.Region> regions = MemoryTarget.regions();
		ArrayList<AddressArrayAdapter.Item> shown = new ArrayList<AddressArrayAdapter.Item>();
		for (AddressArrayAdapter.Item item : rows)
		{
			if (reread)
				item.read();
			if (shown.size() < ResultFilter.getMaxCount() && ResultFilter.test(item, regions))
				shown.add(item);
		}
		adapter.setItems(shown);
	}
}
