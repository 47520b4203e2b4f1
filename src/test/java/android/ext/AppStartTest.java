/*
 * Checks a full start through Launcher.launch: the launch must land on the code editor and leave
 * MainService running with an overlay window whose text includes "Filters". That window is walked
 * once with Launcher.all. The same view list then serves three checks: the tagged action buttons,
 * exactly one view of each tool class, and a click on the ScriptButton-tagged view that must open
 * a dialog holding the address input field.
 */
package android.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.Lanritor.activity.codeEditor;
import com.galletro.activities.CustomWebButton;
import com.galletro.activities.FloatingCalculatorButton;
import com.galletro.activities.webAlert;
import com.valdedor.alert.notify.mmoudyAlert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
	@Test
	public void launchStartsServiceWindowAndOpensEditor() throws Exception
	{
		assertTrue(Launcher.launch(true) instanceof codeEditor);
		assertNotNull(MainService.instance);
		View window = null;
		// If several windows contain "Filters", the last one in the oldest-first list is kept.
		for (View root : Launcher.windows())
			if (Launcher.texts(root).contains("Filters"))
				window = root;
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) window.getLayoutParams()).type);
		List<View> views = Launcher.all(window, v -> true);
		int actions = 0;
		for (View view : views)
		{
			if (view.getTag() instanceof ActionTag)
			{
				Button button = (Button) view;
				// Index 0 of getCompoundDrawables is the left drawable, so each action button must
				// carry an icon beside its label.
				assertNotNull(button.getCompoundDrawables()[0]);
				assertTrue(button.getText().toString(), button.getText().toString().matches("Go to|Filters"));
				actions++;
			}
		}
		// Exactly two tagged actions, so no other view may carry an ActionTag.
		assertEquals(2, actions);
		for (Class<?> tool : new Class<?>[] {CustomWebButton.class, FloatingCalculatorButton.class, webAlert.class, mmoudyAlert.class})
		{
			int found = 0;
			for (View view : views)
				found += tool.isInstance(view) ? 1 : 0;
			assertEquals(tool.getSimpleName(), 1, found);
		}
		// The Go to button opens its dialog.
		for (View view : views)
			if (view.getTag() instanceof ScriptButton)
				view.performClick();
		assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(2131427429));
	}
}
