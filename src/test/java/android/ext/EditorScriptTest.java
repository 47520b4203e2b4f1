/*
 * Drives the code editor only through its views: open launches the app and keeps the activity's
 * content root, and the helpers find buttons by label and the code field by type inside that root.
 * execute sets the field, clicks Execute and polls for a dialog other than the one shown before
 * the click, idling the main looper between sleeps so the script's result can be posted. run
 * builds on execute and reads the output dialog's message. Each test checks one behaviour:
 * snippets, suggestions, permission gating, print and error output, a C compile call, and the
 * alert service's window.
 */
package android.ext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import alert.Batman.FloatingModMenuService;

/** Jobs D (code editor), E (Script) and F (mod alert service), reached through the code editor. */
@RunWith(RobolectricTestRunner.class)
public class EditorScriptTest
{
	/**
	 * Content root from the latest open; every finder below searches only under it, so open must
	 * run first in each test.
	 */
	private View editor;

	private void open(boolean allow) throws Exception
	{
		editor = Launcher.launch(allow).findViewById(android.R.id.content);
	}

	private Button button(String text)
	{
		return Launcher.find(editor, Button.class, text);
	}

	private EditText field()
	{
		// Null text makes find return the first EditText in tree order, which these tests treat as
		// the code field.
		return Launcher.find(editor, EditText.class, null);
	}

	/** Clicks Execute and waits up to the given time for a new dialog; returns it, or null. */
	private Dialog execute(String code, int millis) throws Exception
	{
		field().setText(code);
		// The dialog shown before the click is the baseline; only a different instance counts as
		// output, since getLatestDialog keeps returning the last dialog ever shown.
		Dialog before = ShadowDialog.getLatestDialog();
		button("Execute").performClick();
		// With millis 0 the loop body never runs, so the check below happens right after the
		// click: execute("", 0) returns null unless the click itself showed a dialog.
		for (long end = System.currentTimeMillis() + millis; ShadowDialog.getLatestDialog() == before && System.currentTimeMillis() < end; )
		{
			Thread.sleep(20);
			// Sleeping alone does not run posts on the paused main looper; idle runs them so the
			// output dialog can appear.
			Launcher.idle();
		}
		return ShadowDialog.getLatestDialog() == before ? null : ShadowDialog.getLatestDialog();
	}

	/** Runs the script through the editor and returns the text of its output dialog. */
	private String run(String code) throws Exception
	{
		Dialog output = execute(code, 10000);
		assertTrue("no output dialog", output != null && output.isShowing());
		return ((TextView) output.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void snippetFromDrawerFillsEditorAndClosesDrawer() throws Exception
	{
		open(true);
		Button snippet = button("gg.alertbatman");
		// The snippet is in the tree while the drawer is closed but not shown, so isShown tells
		// the drawer's state.
		assertFalse(snippet.isShown());
		button("☰").performClick();
		assertTrue(snippet.isShown());
		snippet.performClick();
		assertEquals("gg.alertBatman({\"tutorial done\",\"your text here\"})", field().getText().toString());
		assertFalse(snippet.isShown());
	}

	@Test
	public void verifyCodeSnippetMakesItsCodeForEachRandomPick() throws Exception
	{
		open(true);
		button("☰").performClick();
		button("verify code").performClick();
		String output = run(field().getText().toString());
		// Line 13 puts the code in the prompt's text, then calls gg.prompt, which is not here.
		assertTrue(output, output.contains(":13 attempt to call nil"));
	}

	@Test
	public void typingSuggestsWordsTapInsertsDeleteClears() throws Exception
	{
		open(true);
		field().append("x = pri");
		ListView list = Launcher.find(editor, ListView.class, null);
		assertTrue(list.isShown());
		int print = ((ArrayAdapter<String>) list.getAdapter()).getPosition("print");
		assertTrue(print >= 0);
		// The pick replaces the partial word rather than appending it: "x = pri" becomes "x =
		// print", and the list hides again.
		list.performItemClick(null, print, print);
		assertEquals("x = print", field().getText().toString());
		assertFalse(list.isShown());
		button("Delete").performClick();
		assertEquals("", field().getText().toString());
	}

	@Test
	public void executeShowsPrintOutput() throws Exception
	{
		open(true);
		assertEquals("hi\n3\n", run("print(\"hi\") print(1+2)"));
	}

	@Test
	public void executeWithEmptyTextToastsAndRunsNothing() throws Exception
	{
		open(true);
		// A zero wait checks that the empty-text path shows no dialog at all before the toast is
		// read.
		assertNull(execute("", 0));
		assertEquals("Text field is empty", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storageDeniedSaysSoAndExecuteDoesNothing() throws Exception
	{
		open(false);
		String denied = ShadowToast.getTextOfLatestToast();
		assertTrue(denied, denied.contains("Permission denied"));
		// A real script gets 1.5 s and still shows nothing; the empty-text call also leaves the
		// denial as the latest toast, so Execute ignores even that case while storage is denied.
		assertNull(execute("print(1)", 1500));
		assertNull(execute("", 0));
		assertEquals(denied, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storageAllowedInTheSystemDialogEnablesExecute() throws Exception
	{
		Activity activity = Launcher.launch(false);
		editor = activity.findViewById(android.R.id.content);
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
		// A grant array of zeros equals PERMISSION_GRANTED for every permission the activity asked
		// for.
		activity.onRequestPermissionsResult(1, asked, new int[asked.length]);
		// The activity resumes when the dialog closes.
		Instrumentation host = new Instrumentation();
		host.callActivityOnPause(activity);
		host.callActivityOnResume(activity);
		assertEquals("1\n", run("print(1)"));
	}

	@Test
	public void luaErrorShowsItsLine() throws Exception
	{
		open(true);
		String output = run("local x = nil\nx()");
		assertTrue(output, output.contains(":2"));
	}

	@Test
	public void compilerCReturnsProgramOutput() throws Exception
	{
		open(true);
		// Lua long brackets keep the C source literal, and 2+3 makes the expected program output
		// "sum 5".
		String output = run("print(gg.compiler_c([[#include <stdio.h>\nint main(){printf(\"sum %d\\n\", 2+3);return 0;}]]))");
		assertTrue(output, output.contains("sum 5"));
	}

	@Test
	public void alertBatmanShowsModAlertUntilTouchedOutside() throws Exception
	{
		open(true);
		run("gg.alertBatman({\"a\",\"b\"})");
		assertEquals(FloatingModMenuService.class.getName(),
			shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getComponent().getClassName());
		Launcher.startServices();
		View window = null;
		for (View view : Launcher.windows())
			if (Launcher.texts(view).contains("Mod by Example Studio\ncreate by: @examplestudio"))
				window = view;
		GradientDrawable box = (GradientDrawable) ((ViewGroup) window).getChildAt(0).getBackground();
		int[] colors = box.getColors();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One second on, the three gradient colours are reversed, and after another second they
		// are back in the first order.
		assertArrayEquals(new int[] {colors[2], colors[1], colors[0]}, box.getColors());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertArrayEquals(colors, box.getColors());

		// A down event at the centre keeps the window; one at its bottom-right pixel removes it
		// and the service stops itself.
		touch(window, window.getWidth() / 2, window.getHeight() / 2);
		assertTrue(Launcher.windows().contains(window));
		touch(window, window.getWidth() - 1, window.getHeight() - 1);
		assertFalse(Launcher.windows().contains(window));
		// The window's context is the service that added it, which gives access to its shadow.
		Service service = (Service) window.getContext();
		assertTrue(shadowOf(service).isStoppedBySelf());
		// The host destroys a service that stopped itself; the gradient then stops flipping.
		service.onDestroy();
		colors = box.getColors();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// With the service destroyed, a further second leaves the colours unchanged.
		assertArrayEquals(colors, box.getColors());
	}

	private static void touch(View view, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, with no matching UP; coordinates are relative to the view.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}
}
