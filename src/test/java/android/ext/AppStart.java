package android.ext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The README's start command: mvn test -Dtest=AppStart. Starts the app under Robolectric as a
 * user would, prints what each window shows and writes a picture of each to target/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		Launcher.launch(true);
		List<View> windows = Launcher.windows();
		for (int i = 0; i < windows.size(); i++)
		{
			View window = windows.get(i);
			String file = "target/window-" + i + ".png";
			System.out.println("=== Window " + i + " (" + window.getClass().getSimpleName() + ", " + file + ")\n" + Launcher.texts(window));
			if (window.getWidth() > 0 && window.getHeight() > 0)
			{
				Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
				window.draw(new Canvas(picture));
				try (FileOutputStream out = new FileOutputStream(file))
				{
					picture.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			}
		}
	}
}
