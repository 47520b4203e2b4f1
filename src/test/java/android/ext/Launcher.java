package android.ext;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Does the host's part of a start: launches the app as Android would and creates what it starts. */
public class Launcher
{
	/** Launches the launcher Activity; a user allows overlays and storage if asked. Returns the opened Activity. */
	public static Activity launch(boolean allow) throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication host = shadowOf(app);
		if (allow)
		{
			// With allow false nothing is granted, so the app sees storage and overlays both
			// denied.
			host.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			ShadowSettings.setCanDrawOverlays(true);
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() takes the activity through create, start, resume and becoming visible.
		ActivityController<? extends Activity> launcher = Robolectric.buildActivity(activityClass(launch), launch).setup();
		// A finished launcher leaves the screen, as on a device.
		if (launcher.get().isFinishing())
			launcher.pause().stop().destroy();
		// Taken before the services start: the started list is last-in first-out.
		Intent opened = host.getNextStartedActivity();
		startServices();
		Activity activity = Robolectric.buildActivity(activityClass(opened), opened).setup().get();
		// Runs the tasks that the activities and services posted during setup.
		idle();
		return activity;
	}

	/** Creates and starts each service that was asked to start. */
	public static void startServices() throws Exception
	{
		ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent;
		// The queue is drained until empty, so services started by another service's onCreate or
		// onStartCommand are created too.
		while ((intent = host.getNextStartedService()) != null)
		{
			// A component that is not a Service throws ClassCastException here.
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			// The flags are 0 and the startId is 1.
			Robolectric.buildService(type, intent).create().startCommand(0, 1);
		}
	}

	private static Class<? extends Activity> activityClass(Intent intent) throws Exception
	{
		return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
	}

	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The root views of every window on screen, oldest first. */
	public static List<View> windows()
	{
		// Idling first counts windows that posted tasks add or remove.
		idle();
		return WindowManagerGlobal.getInstance().getWindowViews();
	}

	/** The texts of the view and its descendants, one per line. */
	public static String texts(View view)
	{
		StringBuilder out = new StringBuilder();
		// Hidden or empty TextViews add nothing. For example, a shown "Go to" label yields "Go
		// to\n".
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				out.append(texts(group.getChildAt(i)));
		}
		return out.toString();
	}

	/** The view and its descendants that pass the test, in tree order. */
	public static List<View> all(View view, Predicate<View> test)
	{
		List<View> found = new ArrayList<View>();
		if (test.test(view))
			found.add(view);
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found.addAll(all(((ViewGroup) view).getChildAt(i), test));
		}
		return found;
	}

	/** The first view under root of the type, with the text if one is given. */
	public static <T extends View> T find(View root, Class<T> type, String text)
	{
		// A null text matches on type alone. The search is depth-first, so the first match in tree
		// order wins; it returns null if none matches.
		if (type.isInstance(root) && (text == null || root instanceof TextView && text.equals(((TextView) root).getText().toString())))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null)
					return found;
			}
		return null;
	}
}
