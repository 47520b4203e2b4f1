package android.ext;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import alert.Batman.FloatingModMenuService;
import wali.c4droidfr.BaseForm;

/**
 * Runs a Lua script on its own thread; when it ends, its print output and any error are shown in
 * a dialog.
 */
public class Script implements Runnable
{
	private final String code;
	private final String name;

	public Script(String code, int flags, String name)
	{
		this.code = code;
		this.name = name.isEmpty() ? "script" : name;
	}

	public void execute()
	{
		new Thread(this, name).start();
	}

	@Override
	public void run()
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(output, true);
		Globals globals = JsePlatform.standardGlobals();
		globals.STDOUT = out;
		LuaTable gg = new LuaTable();
		gg.set("alertBatman", new AlertBatman());
		gg.set("compiler_c", new CompilerC());
		globals.set("gg", gg);
		try
		{
			globals.load(code, name).call();
		}
		catch (LuaError e)
		{
			out.println(e.getMessage());
		}
		new Handler(Looper.getMainLooper()).post(new ShowOutput(output.toString()));
	}

	class ShowOutput implements Runnable
	{
		private final String text;

		ShowOutput(String text)
		{
			this.text = text;
		}

		@Override
		public void run()
		{
			Alerts.show(Alerts.builder().setTitle(name).setMessage(text).setPositiveButton(StringRes.get(2131165341), null));
		}
	}

	/** gg.alertBatman(...): starts the mod alert service. */
	static class AlertBatman extends VarArgFunction
	{
		@Override
		public Varargs invoke(Varargs args)
		{
			Context context = Tools.getContext();
			context.startService(new Intent(context, FloatingModMenuService.class));
			return NONE;
		}
	}

	/** gg.compiler_c(code): compiles and runs C code and returns its output. */
	static class CompilerC extends OneArgFunction
	{
		@Override
		public LuaValue call(LuaValue source)
		{
			return valueOf(BaseForm.compileAndRun(source.checkjstring()));
		}
	}
}
