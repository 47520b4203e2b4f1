/*
 * Exercises the Go to address dialog, the address list and the Filters dialog that MainService's
 * toolbar opens, reading the process's memory map through MemoryTarget to build the expected rows.
 * start resets the static filter state, flag mask and saved box states before each test, since
 * these are shared between tests. The helpers open an action's dialog, type into fields by id,
 * click dialog buttons and read the address list's rows back from its adapter, idling the main
 * looper after each click so posted work has run. Expected addresses go through hex, matching the
 * upper-case unpadded form the rows show.
 */
package android.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Jobs B (Go to address) and C (Filter results), reached from MainService's toolbar. */
@RunWith(RobolectricTestRunner.class)
public class MemoryEditorTest
{
	/**
	 * Ids of the Go to input and of the Filters fields and their tick boxes, used with
	 * findViewById on the dialogs.
	 */
	static final int INPUT = 2131427429, COUNT = 2131427595, MIN_VALUE_CHECK = 2131427596, MIN_VALUE = 2131427597;
	static final int ENDING_CHECK = 2131427606, ENDING = 2131427608, POINTER_CHECK = 2131427609, POINTER = 2131427610;

	@Before
	public void start() throws Exception
	{
		Launcher.launch(true);
		// 100 is the row count the tests expect when no count filter has been applied.
		ResultFilter.setMaxCount(100);
		ResultFilter.setFilters(null, null, null, null, 0, null, 0);
		// Mask 4 is the baseline: a rejected apply must leave it at 4, and ticking Float raises it
		// to 4 | 16 = 20.
		AddressArrayAdapter.setFlagMask(4);
		Filters.checkedBoxes.clear();
	}

	@Test
	public void goToShowsTheAddressListFromTheAddress()
	{
		AlertDialog dialog = goTo("libc.so+E0");
		// A valid address closes the Go to dialog and opens the address list instead.
		assertFalse(dialog.isShowing());
		long start = libc() + 0xE0;
		AlertDialog list = MainService.instance.addressList;
		assertTrue(list.isShowing());
		assertTrue(Launcher.texts(list.getWindow().getDecorView()).startsWith("Address list\n"));
		// The first row's Dword is the 4 bytes at the address read little-endian, so bytes 01 00
		// 00 00 read as 1.
		int dword = ByteBuffer.wrap(MemoryTarget.read(start, 4)).order(ByteOrder.LITTLE_ENDIAN).getInt();
		assertEquals(hex(start) + "  Dword: " + dword, rows().get(0));
		// Rows step by 4 bytes, one Dword each.
		assertTrue(rows().get(1).startsWith(hex(start + 4) + "  Dword: "));
		// HistoryStore.get(1) holds the resolved hex address, not the typed text.
		assertEquals(hex(start), HistoryStore.get(1).get(0));
		// Reopening the dialog refills the input with the last text typed.
		assertEquals("libc.so+E0", text(open(ScriptButton.class), INPUT));
	}

	@Test
	public void goToKeepsTheDialogOnBadInput()
	{
		String[][] cases = {{"BAFE89G", "Not a hex number: BAFE89G"}, {"", "Enter an address"}, {"libnothere.so+4", "Unknown library: libnothere.so"}};
		AlertDialog dialog = open(ScriptButton.class);
		EditText input = (EditText) dialog.findViewById(INPUT);
		for (String[] bad : cases)
		{
			input.setText(bad[0]);
			// Clearing the error first proves each message comes from this click and not the
			// previous case.
			input.setError(null);
			click(dialog, AlertDialog.BUTTON_POSITIVE);
			assertEquals(bad[1], String.valueOf(input.getError()));
			assertTrue(dialog.isShowing());
			assertFalse(MainService.instance.addressList.isShowing());
		}
		// None of the rejected inputs reached the history.
		assertTrue(HistoryStore.get(1).isEmpty());
	}

	@Test
	public void regionButtonsOfferTheTargetsRegions()
	{
		AlertDialog dialog = open(ScriptButton.class);
		dialog.findViewById(2131427618).performClick();
		Launcher.idle();
		List<MemoryTarget.Region> code = new ArrayList<MemoryTarget.Region>();
		for (MemoryTarget.Region region : MemoryTarget.regions())
		{
			// Expected entries are library regions whose third permission character is 'x', as in
			// "r-xp".
			if (RegionList.isLibrary(region) && region.perms.charAt(2) == 'x')
				code.add(region);
		}
		AlertDialog regions = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = regions.getListView();
		assertEquals(code.size(), items.getAdapter().getCount());
		// Each item reads name, newline, then start-end in hex; checking index 1 also ties the
		// list's order to regions() order.
		assertTrue(items.getAdapter().getItem(1).toString().startsWith(code.get(1).name + "\n" + hex(code.get(1).start) + "-"));
		items.performItemClick(null, 1, 1);
		Launcher.idle();
		assertFalse(regions.isShowing());
		// Picking an item puts that region's start, in hex, into the input.
		assertEquals(hex(code.get(1).start), text(dialog, INPUT));
		MemoryTarget.Region named = null;
		for (MemoryTarget.Region region : MemoryTarget.regions())
		{
			// The first [stack] or [heap] region is the label looked for in each of the four
			// lists.
			if (named == null && (region.name.equals("[stack]") || region.name.equals("[heap]")))
				named = region;
		}
		String label = named.name + "\n" + hex(named.start) + "-" + hex(named.end);
		int[] buttons = {2131427615, 2131427616, 2131427618, 2131427617};
		for (int button : buttons)
		{
			dialog.findViewById(button).performClick();
			Launcher.idle();
			ListView offered = ShadowAlertDialog.getLatestAlertDialog().getListView();
			int at = -1;
			for (int i = 0; i < offered.getAdapter().getCount(); i++)
			{
				if (offered.getAdapter().getItem(i).toString().equals(label))
					at = i;
			}
			// Only the list behind id 2131427617 may offer the named region; the other three must
			// not contain it.
			assertEquals(button == 2131427617, at >= 0);
			if (at >= 0)
				offered.performItemClick(null, at, at);
			// Dismissed every time so the next getLatestAlertDialog is the next button's list.
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
		// The input ends at the named region's start, set by the one list that offered it.
		assertEquals(hex(named.start), text(dialog, INPUT));
	}

	@Test
	public void examplesLinkOpensHelpAndListButtonShowsTheList()
	{
		AlertDialog dialog = open(ScriptButton.class);
		dialog.findViewById(2131427613).performClick();
		Launcher.idle();
		AlertDialog examples = ShadowAlertDialog.getLatestAlertDialog();
		// The examples text carries the sample input on a line of its own.
		assertTrue(shadowOf(examples).getMessage().toString().contains("\nlibc.so+E0\n"));
		// Clearing started activities left by the launch makes the next one read the help intent.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		click(examples, AlertDialog.BUTTON_POSITIVE);
		Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals("https://en.wikipedia.org/wiki/Hexadecimal", help.getDataString());
		dialog.findViewById(2131427614).performClick();
		Launcher.idle();
		// The list button closes the Go to dialog and shows the address list.
		assertFalse(dialog.isShowing());
		assertTrue(MainService.instance.addressList.isShowing());
	}

	@Test
	public void filtersApplyToTheShownListAndAreSaved() throws Exception
	{
		goTo("libc.so+E0");
		long start = libc() + 0xE0;
		AlertDialog dialog = open(Filters.class);
		// Count 3 with ending 0 and the Float type should leave three rows, each also showing a
		// Float value.
		type(dialog, COUNT, "3");
		type(dialog, ENDING, "0");
		((CheckBox) dialog.findViewById(ENDING_CHECK)).setChecked(true);
		flagBox(dialog, "Float").setChecked(true);
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		// Float adds 16 to the default 4.
		assertEquals(4 | 16, AddressArrayAdapter.flagMask);
		List<String> rows = rows();
		assertEquals(3, rows.size());
		for (int i = 0; i < 3; i++)
		{
			// Rows 0x10 apart from start, e.g. start, start+0x10, start+0x20, share the last hex
			// digit of start, which the ending filter requires to be 0.
			assertTrue(rows.get(i), rows.get(i).startsWith(hex(start + 0x10 * i) + "  Dword: "));
			assertTrue(rows.get(i), rows.get(i).contains("  Float: "));
		}
		AlertDialog again = open(Filters.class);
		// The same service reuses its dialog, still holding the applied count.
		assertTrue(again.isShowing());
		assertEquals("3", text(again, COUNT));
		again.dismiss();
		// A new service builds a new dialog from the saved values.
		Robolectric.buildService(MainService.class).create();
		AlertDialog reopened = open(Filters.class);
		// A different field instance proves the dialog was rebuilt, so its values come from saved
		// state.
		assertNotSame(dialog.findViewById(COUNT), reopened.findViewById(COUNT));
		assertEquals("3", text(reopened, COUNT));
		assertEquals("0", text(reopened, ENDING));
		assertTrue(((CheckBox) reopened.findViewById(ENDING_CHECK)).isChecked());
		assertTrue(flagBox(reopened, "Float").isChecked());
		// A box not ticked before comes back unticked.
		assertFalse(flagBox(reopened, "Byte").isChecked());
	}

	@Test
	public void applyRejectsABadCountOrFieldAndAppliesNothing()
	{
		AlertDialog dialog = open(Filters.class);
		type(dialog, ENDING, "4");
		((CheckBox) dialog.findViewById(ENDING_CHECK)).setChecked(true);
		flagBox(dialog, "Float").setChecked(true);
		// Each case is count, minimum value and expected message: 0 and 100001 fall just outside 1
		// to 100000, and "abc" is not a number.
		String[][] cases = {{"0", "", "Count must be at least 1"}, {"100001", "", "Count must be at most 100000"}, {"5", "abc", "Value \u2265: not valid: abc"}};
		for (String[] bad : cases)
		{
			type(dialog, COUNT, bad[0]);
			type(dialog, MIN_VALUE, bad[1]);
			((CheckBox) dialog.findViewById(MIN_VALUE_CHECK)).setChecked(!bad[1].isEmpty());
			click(dialog, AlertDialog.BUTTON_POSITIVE);
			AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
			assertNotSame(dialog, error);
			// The error is a separate dialog listing title, message and OK, one text per line.
			assertEquals("Error\n" + bad[2] + "\nOK\n", Launcher.texts(error.getWindow().getDecorView()));
			error.dismiss();
			assertTrue(dialog.isShowing());
			// Nothing of the rejected apply reached the statics: count stays 100 and mask stays 4.
			assertEquals(100, ResultFilter.getMaxCount());
			assertEquals(4, AddressArrayAdapter.flagMask);
		}
		dialog.dismiss();
		goTo("libc.so+E0");
		// The list still shows all 100 rows and no box state was saved.
		assertEquals(100, rows().size());
		assertEquals(0, Filters.checkedBoxes.size());
	}

	@Test
	public void editsTickTheirBoxesAndClearUnticksThem()
	{
		AlertDialog dialog = open(Filters.class);
		CheckBox pointerCheck = (CheckBox) dialog.findViewById(POINTER_CHECK);
		assertFalse(pointerCheck.isChecked());
		((Spinner) dialog.findViewById(POINTER)).setSelection(2);
		Launcher.idle();
		assertTrue(pointerCheck.isChecked());
		type(dialog, MIN_VALUE, "5");
		assertTrue(((CheckBox) dialog.findViewById(MIN_VALUE_CHECK)).isChecked());
		// A long click on a tick box opens a help dialog whose message names its field.
		assertTrue(dialog.findViewById(ENDING_CHECK).performLongClick());
		Launcher.idle();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Address ending: "));
		// The neutral button clears: it closes the dialog, unticks every box and sets the mask to
		// 0.
		click(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertFalse(dialog.isShowing());
		for (View box : Launcher.all(dialog.getWindow().getDecorView(), v -> v instanceof CheckBox))
			assertFalse(((CheckBox) box).isChecked());
		assertEquals(0, AddressArrayAdapter.flagMask);
		// A default of true makes the check fail when no saved entry exists, so the cleared
		// pointer box must be saved as false.
		assertFalse(Filters.checkedBoxes.get(POINTER_CHECK, true));
	}

	/** Clicks the toolbar button of the action in the newest toolbar and returns the dialog it opens. */
	private static AlertDialog open(Class<? extends ActionTag> action)
	{
		List<View> buttons = new ArrayList<View>();
		for (View window : Launcher.windows())
			buttons.addAll(Launcher.all(window, v -> action.isInstance(v.getTag())));
		// The last match belongs to the newest window, since windows() lists oldest first and
		// older toolbars may still be on screen.
		buttons.get(buttons.size() - 1).performClick();
		Launcher.idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static AlertDialog goTo(String text)
	{
		AlertDialog dialog = open(ScriptButton.class);
		type(dialog, INPUT, text);
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		return dialog;
	}

	private static void click(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		Launcher.idle();
	}

	private static void type(AlertDialog dialog, int id, String text)
	{
		((TextView) dialog.findViewById(id)).setText(text);
	}

	private static String text(AlertDialog dialog, int id)
	{
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The shown-type box with the label; these boxes have no id. */
	private static CheckBox flagBox(AlertDialog dialog, String label)
	{
		// Matched by label through Launcher.find, in tree order.
		return Launcher.find(dialog.getWindow().getDecorView(), CheckBox.class, label);
	}

	/** The texts of the address list's rows, as its ListView shows them. */
	private static List<String> rows()
	{
		ListView list = Launcher.find(MainService.instance.addressList.getWindow().getDecorView(), ListView.class, null);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		return rows;
	}

	/** The start of libc's first region, which "libc.so" names. */
	private static long libc()
	{
		for (MemoryTarget.Region region : MemoryTarget.regions())
		{
			// The first region whose path ends in /libc.so.6 in regions() order decides the
			// expected start.
			if (region.name.endsWith("/libc.so.6"))
				return region.start;
		}
		throw new AssertionError("libc.so.6 is not mapped");
	}

	private static String hex(long value)
	{
		// No prefix or padding: 0xE0 gives "E0" and 0x7F00 gives "7F00".
		return Long.toHexString(value).toUpperCase(Locale.ROOT);
	}
}
