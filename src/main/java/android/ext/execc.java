package android.ext;

import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs the script file that the code editor saves, Downloads/script.lua.
 */
public class execc implements View.OnClickListener
{
	@Override
	public void onClick(View view)
	{
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "script.lua");
		try
		{
			new Script(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), 0, file.getName()).execute();
		}
		catch (IOException e)
		{
			Logger.error("Script", e);
		}
	}
}
