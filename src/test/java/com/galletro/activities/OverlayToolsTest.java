/*
 * Checks the overlay tools in MainService's window: the welcome web overlay, the hex converter web
 * overlay, the floating hex calculator popup and the sliding banner column. Windows are found by
 * content, the toolbar one by its "Go to" text and web overlays by holding a WebView, with a skip
 * list of windows that existed before a click so only the new overlay is picked. Touch helpers
 * send single motion events in view coordinates, and idleUntil runs the main looper up to an
 * absolute uptime so timed slides and hides can be checked at set moments. Permission cases check
 * that the app's overlay settings screen was requested.
 */
package com.galletro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.ext.Launcher;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.rrsystems.utilsplus.android.R;
import com.valdedor.alert.notify.mmoudyAlert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.List;

/** Jobs H (webAlert), I (CustomWebButton), J (FloatingCalculatorButton) and K (mmoudyAlert), reached through MainService's window. */
@RunWith(RobolectricTestRunner.class)
public class OverlayToolsTest {

    /** MainService's window: the toolbar and the tool buttons. */
    private static View tools() {
        for (View root : Launcher.windows()) {
            if (Launcher.texts(root).contains("Go to")) {
                // The first window in oldest-first order whose shown text includes "Go to" is
                // taken.
                return root;
            }
        }
        return null;
    }

    /** The window that holds a WebView, or null. */
    private static View webWindow(List<View> skip) {
        for (View root : Launcher.windows()) {
            // Windows in skip are ignored so an overlay already open before the click is not taken
            // for the new one.
            if (!skip.contains(root) && Launcher.find(root, WebView.class, null) != null) {
                return root;
            }
        }
        return null;
    }

    private static String page(View window) {
        // The page is read from the last loadDataWithBaseURL call the shadow recorded.
        return shadowOf(Launcher.find(window, WebView.class, null)).getLastLoadDataWithBaseURL().data;
    }

    /** Some activity started since the launch is the app's overlay permission screen. */
    private static void assertSettingsOpened() {
        Intent intent;
        // Each call takes one started activity off the shadow's queue, so the loop drains it up to
        // the settings intent and a later call sees only later starts.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())) {
                // The request must target this app through a package: URI.
                assertEquals("package:" + RuntimeEnvironment.getApplication().getPackageName(), intent.getDataString());
                return;
            }
        }
        throw new AssertionError("overlay settings not opened");
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void idleUntil(long uptime) {
        // Converts an absolute uptime into the delay idleFor takes: a target of 9900 at uptime 400
        // runs 9500 ms of queued work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(uptime - SystemClock.uptimeMillis()));
    }

    @Test
    public void welcomeOverlayShownAtStartAndXCloses() throws Exception {
        Launcher.launch(true);
        View welcome = webWindow(List.of());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) welcome.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        // The welcome overlay is a fixed 600 by 800 window.
        assertEquals(600, params.width);
        assertEquals(800, params.height);
        assertTrue(page(welcome).contains("Welcome to my Guardian!"));
        Launcher.find(welcome, Button.class, "X").performClick();
        assertFalse(Launcher.windows().contains(welcome));
    }

    @Test
    public void webOverlaysGoWithTheWindowHoldingTheirButtons() throws Exception {
        Launcher.launch(true);
        View tools = tools();
        Launcher.find(tools, CustomWebButton.class, null).performClick();
        ((WindowManager) tools.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(tools);
        assertNull(webWindow(List.of()));
    }

    @Test
    public void welcomeWithoutOverlayPermissionOpensSettings() throws Exception {
        Launcher.launch(false);
        assertSettingsOpened();
        // Without permission no web window is added at all.
        assertNull(webWindow(List.of()));
    }

    @Test
    public void converterOpensDraggableOverlayAndXCloses() throws Exception {
        Launcher.launch(true);
        List<View> before = Launcher.windows();
        Launcher.find(tools(), CustomWebButton.class, null).performClick();
        View converter = webWindow(before);
        assertTrue(page(converter).contains("Converter to Hex"));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) converter.getLayoutParams();
        int x = params.x;
        int y = params.y;
        touch(converter, MotionEvent.ACTION_DOWN, 2, 2);
        touch(converter, MotionEvent.ACTION_MOVE, 12, 22);
        params = (WindowManager.LayoutParams) converter.getLayoutParams();
        // A move from (2, 2) to (12, 22) shifts the window's x by 10 and y by 20.
        assertEquals(x + 10, params.x);
        assertEquals(y + 20, params.y);
        Launcher.find(converter, Button.class, "X").performClick();
        assertFalse(Launcher.windows().contains(converter));
    }

    @Test
    public void converterWithoutOverlayPermissionOpensSettings() throws Exception {
        Launcher.launch(true);
        List<View> before = Launcher.windows();
        // Overlay permission is revoked after the launch, so only the converter click meets the
        // check.
        ShadowSettings.setCanDrawOverlays(false);
        Launcher.find(tools(), CustomWebButton.class, null).performClick();
        assertSettingsOpened();
        assertNull(webWindow(before));
    }

    private static View openCalculator() throws Exception {
        Launcher.launch(true);
        return showCalculator();
    }

    /** Clicks the calculator button of the running app; returns the popup's content. */
    private static View showCalculator() {
        Launcher.find(tools(), FloatingCalculatorButton.class, null).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void calculatorAddsSubtractsCopiesAndPastesHex() throws Exception {
        View calculator = openCalculator();
        EditText first = Launcher.find(calculator, EditText.class, null);
        // The second operand is child 2 of the first field's parent.
        EditText second = (EditText) ((ViewGroup) first.getParent()).getChildAt(2);
        TextView result = Launcher.find(calculator, TextView.class, "Result");
        Button equals = Launcher.find(calculator, Button.class, "=");
        EditorInfo keyboard = new EditorInfo();
        first.onCreateInputConnection(keyboard);
        // The field's input class must be plain text, so the "0x" prefix and hex letters can be
        // typed.
        assertEquals(InputType.TYPE_CLASS_TEXT, keyboard.inputType & InputType.TYPE_MASK_CLASS);
        first.setText("0x10");
        second.setText("0x5");
        equals.performClick();
        // 0x10 + 0x5 gives 0x15 with the default operator.
        assertEquals("0x15", result.getText().toString());
        Launcher.find(calculator, TextView.class, "+").performClick();
        equals.performClick();
        // After clicking the "+" label the same inputs give 0x10 - 0x5 = 0xB.
        assertEquals("0xB", result.getText().toString());

        // Bad input ("0x" alone after the reset) keeps the last result.
        Launcher.find(calculator, Button.class, "0x").performClick();
        assertEquals("0x", first.getText().toString());
        equals.performClick();
        assertEquals("0xB", result.getText().toString());

        ClipboardManager clipboard = (ClipboardManager) first.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // A long click on the result copies its text; a long click on a field replaces its text
        // with the clipboard.
        assertTrue(result.performLongClick());
        assertEquals("0xB", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        clipboard.setPrimaryClip(ClipData.newPlainText("", "0x7"));
        assertTrue(second.performLongClick());
        assertEquals("0x7", second.getText().toString());

        // A negative result pastes back in, and a reopened popup keeps "-" with its label.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "0xFFFFFFF5"));
        assertTrue(first.performLongClick());
        equals.performClick();
        // 0xFFFFFFF5 - 0x7 = 0xFFFFFFEE, so a 32-bit wrapped value is accepted as input and shown
        // as eight hex digits.
        assertEquals("0xFFFFFFEE", result.getText().toString());
        Launcher.find(calculator, Button.class, "X").performClick();
        calculator = showCalculator();
        first = Launcher.find(calculator, EditText.class, null);
        second = (EditText) ((ViewGroup) first.getParent()).getChildAt(2);
        result = Launcher.find(calculator, TextView.class, "Result");
        first.setText("0x10");
        second.setText("0x5");
        Launcher.find(calculator, Button.class, "=").performClick();
        // 0xB again shows the subtract operator survived closing and reopening the popup.
        assertEquals("0xB", result.getText().toString());
        assertTrue(Launcher.find(calculator, TextView.class, "-").isShown());
    }

    @Test
    public void calculatorTitleBarDragsPopupOnFromWhereItIs() throws Exception {
        View title = (View) Launcher.find(openCalculator(), TextView.class, "Calculator (HEX)").getParent();
        // Each drag moves by (30, 50) from wherever the popup now sits, so after drag n the
        // position is (30n, 50n): (30, 50), then (60, 100).
        for (int drag = 1; drag <= 2; drag++) {
            touch(title, MotionEvent.ACTION_DOWN, 0, 0);
            touch(title, MotionEvent.ACTION_MOVE, 30, 50);
            // The popup's position is read from its root view's window layout params.
            WindowManager.LayoutParams position = (WindowManager.LayoutParams) title.getRootView().getLayoutParams();
            assertEquals(30 * drag, position.x);
            assertEquals(50 * drag, position.y);
        }
    }

    @Test
    public void bannerColumnSlidesThenHidesAfterTenSeconds() throws Exception {
        // Taking uptime both before and after the launch brackets it: the column must still show
        // 9.9 s after the earlier time and be gone 10 s after the later one.
        long start = SystemClock.uptimeMillis();
        Launcher.launch(true);
        long shown = SystemClock.uptimeMillis();
        View column = Launcher.find(tools(), mmoudyAlert.class, null).findViewById(R.id.notification_main_column_container_custom);
        assertTrue(column.isShown());
        idleUntil(start + 9900);
        // By 9.9 s the slide has ended at translationX 1 and the column is still visible.
        assertEquals(1f, column.getTranslationX(), 0f);
        assertTrue(column.isShown());
        idleUntil(shown + 10000);
        // The column is hidden with GONE rather than only moved away.
        assertEquals(View.GONE, column.getVisibility());
    }
}
