package android.ext;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.Lanritor.activity.codeEditor;

/**
 * The launcher: starts the memory editor's service, opens the code editor and finishes.
 */
public class MainActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		startService(new Intent(this, MainService.class));
		startActivity(new Intent(this, codeEditor.class));
		finish();
	}
}
