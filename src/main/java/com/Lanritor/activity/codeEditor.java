/*
 * Builds a full-screen Lua script editor entirely in code, with no layout XML: a toolbar with a
 * menu toggle and a Delete button, a scrolling text field, an autocomplete list laid over the top
 * of the field, a left-side drawer of example snippets, and an Execute button. Each keystroke runs
 * a text watcher. It takes the letters and digits just before the cursor and lists the entries of
 * a fixed word table that start with them; picking one replaces that partial word. Tapping a
 * drawer entry replaces the whole editor text with its snippet and closes the drawer. The Execute
 * button gets its click handler in onResume only after both storage permissions are confirmed, and
 * it then passes the editor text to a new Script and calls execute.
 */
package com.Lanritor.activity;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.ext.Script;
import android.ext.execc;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Single activity that owns every view it creates. The listener classes below are non-static inner
 * classes, so they reach txtFile, autoList, the drawer state and the helper methods of the
 * enclosing instance directly.
 */
public class codeEditor extends Activity
{
	/**
	 * The one editing surface. Autocomplete reads and rewrites it, snippet buttons and Delete
	 * overwrite it, and Execute reads it.
	 */
	private EditText txtFile;
	/**
	 * Set to this activity in onCreate, so view constructors and inner classes can use it without
	 * writing Activity.this.
	 */
	private Context context;
	private Button btnExecute;
	/**
	 * Absolute path of the public Downloads directory, fixed in onCreate. saveFile builds its
	 * target from this path, a slash and the file name.
	 */
	private String path;
	/**
	 * Overlay list of matches for the word being typed. It is rebuilt on each text change and
	 * hidden by a tap on the editor, by an empty match set or by a pick.
	 */
	private ListView autoList;
	/**
	 * Vertical column that receives one button per addMenuItem call. It is created before the
	 * first addMenuItem call in onCreate, which that call depends on.
	 */
	private LinearLayout drawer;
	/**
	 * Scrolling holder of the drawer column, and the view whose visibility toggleDrawer switches.
	 * The value assigned in onCreate is a ScrollView, which is a FrameLayout subclass.
	 */
	private FrameLayout drawerContainer;
	/**
	 * Starts true, so the Execute button has no click handler until storageGranted confirms both
	 * permissions, either in onCreate or after the permission dialog.
	 */
	private boolean permissionDenied = true;
	/**
	 * Tracks whether drawerContainer is shown. False matches its initial GONE state, and
	 * toggleDrawer keeps the flag and the visibility in step.
	 */
	private boolean drawerOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ADRTLogCatReader.onContext(this, "com.aide.ui.crustacean");
		super.onCreate(savedInstanceState);
		// Stored once so the listeners and helper methods share the same Context.
		this.context = this;
		path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		// Default file path before any write: the Downloads directory plus /script.lua.
		// writeOnFile overwrites it with the path of the file it last wrote.
		currentFilePath = path + "/script.lua";

		// ======= PRINCIPAL CONTAINER =======
		LinearLayout mainContainer = new LinearLayout(context);
		mainContainer.setOrientation(LinearLayout.VERTICAL);
		mainContainer.setBackgroundColor(Color.parseColor("#121212"));
		
		// ======= TOOLBAR COM MENU E BOTÃO DE DELETAR =======
		LinearLayout toolbar = new LinearLayout(context);
		toolbar.setOrientation(LinearLayout.HORIZONTAL);
		// These padding values are raw pixels, unlike the drawer width further down, which is
		// scaled by screen density.
		toolbar.setPadding(20, 20, 20, 20);
		
		Button drawerButton = new Button(context);
		drawerButton.setText("☰");
		drawerButton.setBackgroundColor(Color.TRANSPARENT);
		drawerButton.setTextColor(Color.WHITE);
		drawerButton.setTextSize(22);
		// The click goes through toggleDrawer, which flips drawerContainer between visible and
		// gone.
		drawerButton.setOnClickListener(new DrawerToggleListener());

		Button deleteButton = new Button(context);
		deleteButton.setText("Delete");
		deleteButton.setBackgroundDrawable(null);
		deleteButton.setTextColor(Color.RED);
		// Weight 0 keeps the Delete button at its content width next to the menu button instead of
		// stretching it.
		deleteButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
		
		drawerButton.setBackgroundColor(Color.TRANSPARENT);
		deleteButton.setOnClickListener(new DeleteTextListener());
		
		toolbar.addView(drawerButton);
		toolbar.addView(deleteButton);
		mainContainer.addView(toolbar);
		
		// ======= FRAME PRINCIPAL COM DRAWER =======
		FrameLayout contentFrame = new FrameLayout(context);
		// Height 0 with weight 1 gives this frame all the vertical space left after the toolbar
		// and the Execute row. For example, in a 1000 px container with a 120 px toolbar and a 100
		// px button row including its margin, the frame gets the remaining 780 px.
		LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
		contentFrame.setLayoutParams(frameParams);
		
		// ======= EDITOR DE TEXTO =======
		txtFile = new EditText(context);
		txtFile.setHint("Write Lua script here...");
		// At least ten lines tall even when empty, so the field is an obvious tap target.
		txtFile.setMinLines(10);
		// Top gravity makes typed text start at the upper left instead of being centered
		// vertically in the tall field.
		txtFile.setGravity(Gravity.TOP);
		txtFile.setTextColor(Color.WHITE);
		txtFile.setHintTextColor(Color.GRAY);
		txtFile.setBackgroundColor(Color.parseColor("#1E1E1E"));
		txtFile.setTextSize(16);
		FrameLayout.LayoutParams editorParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		txtFile.setLayoutParams(editorParams);
		
		// Wrapping the editor in a ScrollView lets long scripts scroll. The frame stacks its
		// children in the order they are added, so this view lies under the autocomplete list and
		// the drawer.
		ScrollView editorScroll = new ScrollView(context);
		editorScroll.setBackgroundColor(Color.parseColor("#1E1E1E"));
		editorScroll.addView(txtFile);
		contentFrame.addView(editorScroll);
		
		// ======= LISTA DE AUTOCOMPLETE (acima do editor) =======
		autoList = new ListView(context);
		FrameLayout.LayoutParams autoListParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Pinned to the top of the frame and added after the editor, so when visible it covers the
		// editor's first rows rather than pushing them down.
		autoListParams.gravity = Gravity.TOP;
		autoList.setLayoutParams(autoListParams);
		autoList.setBackgroundColor(Color.parseColor("#000000"));
		// Stays hidden until onTextChanged finds at least one match.
		autoList.setVisibility(View.GONE);
		contentFrame.addView(autoList);
		
		// ======= DRAWER (MENU LATERAL ESQUERDO) =======
		drawerContainer = new ScrollView(context);
		// Width is 250 density-independent pixels converted to pixels and truncated to an int. At
		// density 2.0 that is 500 px; at 2.75 it is 687 px.
		FrameLayout.LayoutParams drawerParams = new FrameLayout.LayoutParams(
			(int)(250 * context.getResources().getDisplayMetrics().density),
			FrameLayout.LayoutParams.MATCH_PARENT);
		// START gravity anchors the drawer to the leading edge, which is the left side in
		// left-to-right layouts.
		drawerParams.gravity = Gravity.START;
		drawerContainer.setLayoutParams(drawerParams);
		drawerContainer.setBackgroundColor(Color.parseColor("#2D2D2D"));
		// Closed at start. This must match drawerOpen being false, or the first toggle would do
		// the opposite of what the user sees.
		drawerContainer.setVisibility(View.GONE);
		
		drawer = new LinearLayout(context);
		drawer.setOrientation(LinearLayout.VERTICAL);
		drawer.setPadding(20, 20, 20, 20);
		// A ScrollView holds a single child, so every menu button goes into the drawer column
		// rather than into this container.
		drawerContainer.addView(drawer);
		// Added last, so the open drawer is drawn above both the editor and the autocomplete list.
		contentFrame.addView(drawerContainer);
		
		mainContainer.addView(contentFrame);
		
		// ======= BOTÃO EXECUTE =======
		btnExecute = new Button(context);
		btnExecute.setText("Execute");
		btnExecute.setTextColor(Color.WHITE);
		btnExecute.setBackgroundColor(Color.parseColor("#2196F3"));
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are raw pixels: 20 on the left, right and bottom, and none on top.
		btnParams.setMargins(20, 0, 20, 20);
		mainContainer.addView(btnExecute, btnParams);
		
		// The view tree is complete here. The menu items added next need only the drawer column,
		// which was created above.
		setContentView(mainContainer);
		
		// ======= ADICIONA COMANDOS NO DRAWER =======
		addMenuItem("gg.alertBatman","gg.alertBatman({\"tutorial done\",\"your text here\"})");
		addMenuItem("gg.alertShimmer","gg.alertShimmer(\"title alert,message alert,#0BFFFF,#0000B0,#D100FF,#FFAA54\")");
		addMenuItem("gg.alertWebView","gg.alertWebView(\"Test Mod, testeeeeeeeeee, https://www.google.com/\")");
		// Multi-line snippets are built by concatenating literals, each ending in a newline, so
		// the inserted Lua keeps one statement per line. The first line starts with a double dash,
		// which makes it a Lua comment in the inserted text.
		addMenuItem("gg.backupApk", "--gg.backupApk(\"com.whatsapp\")\n\n" +
		
		"local packageName = \"com.whatsapp\"\n\n" +
		"if gg.isPackageInstalled(packageName) then\n" +
		"    gg.backupApk(packageName)\n" +
		"    gg.alert(\"Backup done! file save in sdcard/base.apk\")\n" +
		"else\n" +
		"    gg.alert(\"error in backup\")\n" +
		"end");	
			// As with every snippet, the concatenation is resolved by Java, and the editor
			// receives one string with embedded line breaks.
			addMenuItem("gg.Blackchoice", "function cheatMenu()\n" +
		"    c = gg.Blackchoice({\n" +
		"        \"MAGIC BULLET\",\n" +
		"        \"<------EXIT\"\n" +
		"    })\n" +
		"    if c == nil then\n" +
		"    magicBulletV2()\n" +
		"    elseif c == 0 then\n" +
		"    end\n" +
		"end\n\n" +
		"function magicBulletV2()\n" +
		"    gg.toast(\"✅ Active\")\n" +
		"    gg.clearResults()\n" +
		"end\n\n" +
		"cheatMenu()");
		addMenuItem("gg.chatAI", "gg.chatAI(\"name your chat bot,OPENROUTER_API_KEY,orientation and rules for AI\")");
		addMenuItem("gg.checkDrawable", "local A = gg.checkDrawable(\"ic_folder_download_white_24dp\")\n" +
		"print(A)");
		// Labels do not have to be gg names. This one is free text and appears as "html choice
		// menu" on its button after lowercasing.
		addMenuItem("HTML Choice Menu", "\n\n" +

		"function main()\n\n" +

		"local menu = gg.choice({\n" +
		"    \"<div style='background-color: #00FF00; border-radius: 10px;'> Function 1</div>\",\n" +
		"    \"<div style='background-color: #00FF00; border-radius: 10px;'> Function 2 </div>\",\n" +
		"    \"<div style='background-color: #FFFF00; border-radius: 10px;'> Function 3 </div>\",\n" +
		"    \"<div style='background-color: #FF55FF; border-radius: 10px;'><b> EXIT </b></div>\"\n" +
		"}, nil, \"Escolha uma opção\")\n\n" +

		"if menu == 1 then\n" +
		"    gg.alert(\"nightowl\")\n" +
		"elseif menu == 2 then\n" +
		"    gg.alert(\"harrier\")\n" +
		"elseif menu == 3 then\n" +
		"    gg.alert(\"kestrel\")\n" +
		"elseif menu == 4 then\n" +
		"    print(\"exiting...\")\n" +
		"    os.exit()\n" +
		"else\n" +
		"    gg.alert(\"select one option\")\n" +
		"end\n" +
		"end\n\n" +
		"main()");

		addMenuItem("gg.checkBatman", "gg.checkBatman()");	
		addMenuItem("gg.customAlert", "gg.customAlert(\"<font color='#FF0000'>MAGIC BULLET</font>\")");
		addMenuItem("gg.DrawableToast", "gg.DrawableToast(\"SuperToast,Nightowl the best\")");
		addMenuItem("gg.decodeString", "local jj = gg.decodeString(\"hhfghjjj\")\n" +
		"print(jj)");
		addMenuItem("gg.emptyFolder", "local jj = gg.emptyFolder(\"sdcard/android\")\n" +
		"print(jj)");
		addMenuItem("gg.encodeString", "gg.encodeString(\"nightowl\")");
		addMenuItem("gg.Imagechoice", "function main()\n" +
		"    local menu = gg.Imagechoice({\n" +
		"        \"<img src='ic_gg_48dp' />\",\n" +
		"        \" <img src='ic_gg_48dp' />\",\n" +
		"        \"<img src='ic_gg_48dp' />\",\n" +
		"        \"exit\"\n" +
		"    }, nil, \"\")\n\n" +

		"    if menu == 1 then\n" +
		"        gg.alert(\"nightowl\")\n" +
		"    elseif menu == 2 then\n" +
		"        gg.alert(\"harrier\")\n" +
		"    elseif menu == 3 then\n" +
		"        gg.alert(\"kestrel\")\n" +
		"    elseif menu == 4 then\n" +
		"        print(\"exiting...\")\n" +
		"        os.exit()\n" +
		"    else\n" +
		"        gg.alert(\"select one option\")\n" +
		"    end\n" +
		"end\n\n" +

		"main()");
		addMenuItem("gg.hideSearch", "gg.hideSearch()");
		addMenuItem("gg.OpenNotification", "gg.OpenNotification(\"oi\")");
		addMenuItem("gg.multiChoice Example", "multi = gg.multiChoice({\n" +
     	"     \"<font color='#FF0000'>MAGIC BULLET</font>\",\n" +
     	"     \"<font color='#00FF00'>UNDERGROUND ON</font>\",\n" +
     	"     \"<font color='#0000FF'>UNDERGROUND OFF</font>\",\n" +
     	"     \"◖ EXIT ◗\"\n" +
		"})");
		addMenuItem("gg.ProgressBar", "gg.ProgressBar(\"loading\")");
		addMenuItem("gg.RamdomAcessFile", "gg.RamdomAcessFile(\"/storage/emulated/0/a.txt,0,000080BF\")");
		addMenuItem("gg.speakVoice","gg.speakVoice(\"audio_base64_encoded\")");
		addMenuItem("gg.toastAnimated","gg.toastAnimated(\"Hi bro <colorText GREEN><colorBackgroundToast BLUE><animateFlip><x250,y500><stroke 20dp>\")");
		addMenuItem("gg.volumeControl", "gg.volumeControl(\"+100\")");
		// The double-dash lines are Lua comments inside the snippet text, not Java comments, so
		// they show up in the editor after insertion.
		addMenuItem("gg.checkData", "gg.checkData(21)\n" +
		"\n" +
		"--Check if it is the 21th day (if not, the script ends)\n" +
		"\n");
		addMenuItem("gg.checkHour", "gg.checkHour(06)\n" +
		"\n" +
		"--Check if it is the 06th hour (if not, the script ends)\n" +
		"\n");
		addMenuItem("gg.checkMonth", "gg.checkMonth(04)\n" +
		"\n" +
		"--Check if it is the 04th month (if not, the script ends)\n" +
		"--Month values: 1=January, 2=February, ...etc--\n" +
		"\n");
		addMenuItem("gg.requireVirtualSpaceName", "gg.requireVirtualSpaceName(\"Octopus NBM\")");
		addMenuItem("gg.requireArm", "gg.requireArm(\"armeabi-v7a\")\n" +
		"\n" +
		"--or\n" +
		"--gg.requireArm(\"arm64-v8a\")\n" +
		"\n");
		addMenuItem("gg.requireVirtualSpace", "gg.requireVirtualSpace(\"com.chaozhuo.gameassistant\")");
		addMenuItem("gg.Animation", "gg.Animation()");
		addMenuItem("gg.WifiOff", "gg.WifiOff()");
		addMenuItem("gg.vibrator","gg.vibrator(\"3000\")");
		addMenuItem("gg.toastError", "gg.toastError(\"this is example toast error\")");
		addMenuItem("gg.toastWarning", "gg.toastWarning(\"this is example toast warming\")");
		addMenuItem("gg.chronometer", "gg.chronometer()");
		addMenuItem("gg.json", "local a = gg.json(\"sdcard/google-services.json\")\n" +
		"gg.setVisible(true)\n" +
		"print(a)");
		addMenuItem("gg.upload", "gg.setVisible(false)\n" +
		"\n" +
        "local api_dev_key = \"your_api_key\"\n" +
        "\n" +
        "local paste_content = \"testing ################\"\n" +
        "\n" +
        "local paste_params = {\n" +
        "    \"api_option|paste\",\n" +
        "    \"api_dev_key|\"..api_dev_key,\n" +
        "    \"api_paste_code|\"..paste_content,\n" +
        "    \"api_paste_name|MyPaste\",\n" +
        "    \"api_paste_private|1\",\n" +
        "    \"api_paste_expire_date|1D\"\n" +
        "}\n" +
        "\n" +
        "local upload_args = {\n" +
        "    \"https://pastebin.com/api/api_post.php\",\n" +
        "    \"formencoded\",\n" +
        "    \"\",\n" +
        "    paste_params[1],\n" +
        "    paste_params[2],\n" +
        "    paste_params[3],\n" +
        "    paste_params[4],\n" +
        "    paste_params[5],\n" +
        "    paste_params[6]\n" +
        "}\n" +
        "\n" +
        "local resultado = gg.upload(upload_args)\n" +
        "\n" +
        "if resultado and resultado:find(\"https://pastebin.com/\") then\n" +
        "    print(\"✅ Upload done sucess!\")\n" +
        "    print(\"🔗 URL: \"..resultado)\n" +
        "    gg.alert(\"Upload done!\\n\"..resultado)\n" +
        "else\n" +
        "    print(\"❌ erro in upload:\")\n" +
        "    print(resultado or \"nothing reply\")\n" +
        "\n" +
        "    if resultado and resultado:find(\"Bad API request\") then\n" +
        "        gg.alert(\"Error:\\n\"..resultado..\"\\nverify your api key\")\n" +
        "    else\n" +
        "        gg.alert(\"failed  upload:\\n\"..(resultado or \"verify your internet\"))\n" +
        "    end\n" +
        "end");
		addMenuItem("gg.checkYear", "gg.checkYear(\"2024\")\n");
		addMenuItem("gg.AndroidId", "local a = gg.AndroidId()\n" +
		"print(a)\n");
		addMenuItem("gg.EncryptString", "local a = gg.EncryptString(\"teste\")\n" +
		"print(a)\n");
		addMenuItem("gg.DecryptString", "local a = gg.DecryptString(\"Wh6sVCGcY34\")\n" +
		"print(a)\n");
		addMenuItem("gg.RandomString", "local a = gg.RandomString()\n" +
		"print(a)\n");
		addMenuItem("gg.getInfoDevice","gg.setVisible(true) print(gg.getInfoDevice())");
		// The Lua long-bracket string lets the embedded script contain quotes without Lua
		// escaping, but Java still needs an escaped quote for each one. A doubled backslash in
		// Java leaves a single backslash in the inserted Lua, which Lua then resolves as its own
		// escape sequence.
		addMenuItem("gg.liblua", "lib = [[\n" +
		"function println(text)\n" +
		"  text_(tostring(text) .. \"\\n\")\n" +
		"end\n" +
		"\n" +
		"local output = {}\n" +
		"\n" +
		"local now = app.utcNow()\n" +
		"table.insert(output, \"Hello! hour: \" .. now .. \" (UTC)\")\n" +
		"\n" +
		"local function createQueryTable()\n" +
		"  local tbl = {\n" +
		"    method = \"GET\",\n" +
		"    queryParams = {}\n" +
		"  }\n" +
		"  table.insert(tbl.queryParams, { key = \"hello\", value = \"world\" })\n" +
		"  table.insert(tbl.queryParams, { key = \"hello1\", value = \"world2\" })\n" +
		"  return tbl\n" +
		"end\n" +
		"\n" +
		"local myTable = createQueryTable()\n" +
		"table.insert(output, \"Preparing query using method: \" .. myTable.method)\n" +
		"table.insert(output, \"Included parameters:\")\n" +
		"for i, v in ipairs(myTable.queryParams) do\n" +
		"  table.insert(output, \"- \" .. v.key .. \": \" .. v.value)\n" +
		"end\n" +
		"\n" +
		"--local elapsedTime = app.timeEnd()\n" +
		"\n" +
		"local payload = '{\"name\": \"John\"}'\n" +
		"local key_plain = \"super-secret-key\"\n" +
		"local key_b64 = \"c3VwZXItc2VjcmV0LWtleQ==\"\n" +
		"local secret_base64_encoded = true\n" +
		"\n" +
		"local token = app.jwtEncode(\"HS256\", payload, key_plain)\n" +
		"table.insert(output, \"JWT token generated successfully for John!\")\n" +
		"table.insert(output, \"Token (HS256): \" .. token)\n" +
		"\n" +
		"local b64 = app.base64UrlToBase64(\"c3VwZXItc2VjcmV0LWtleQ\")\n" +
		"table.insert(output, \"Base64url conversion completed.\")\n" +
		"\n" +
		"local cjson = require \"cjson\"\n" +
		"local json_string = cjson.encode(myTable)\n" +
		"local t = cjson.decode(json_string)\n" +
		"table.insert(output, \"Query converted to JSON successfully.\")\n" +
		"\n" +
		"local sqlite3 = require(\"lsqlite3\")\n" +
		"local db = sqlite3.open_memory()\n" +
		"if db then\n" +
		"  local resultCode = db:exec(\"CREATE TABLE test (id INTEGER PRIMARY KEY AUTOINCREMENT, content);\")\n" +
		"  if resultCode == sqlite3.OK then\n" +
		"    db:exec(\"INSERT INTO test (content) VALUES ('hi bro');\")\n" +
		"    for row in db:nrows(\"SELECT * FROM test\") do\n" +
		"      table.insert(output, \"Database active! Record #\" .. row.id .. \": \" .. row.content)\n" +
		"    end\n" +
		"  else\n" +
		"    table.insert(output, \"Error creating table in database.\")\n" +
		"  end\n" +
		"  db:close()\n" +
		"else\n" +
		"  table.insert(output, \"Error opening in-memory database.\")\n" +
		"end\n" +
		"\n" +
		"local function waitUntil(target)\n" +
		"  local counter = 0\n" +
		"  repeat\n" +
		"    counter = counter + 1\n" +
		"  until counter >= target\n" +
		"  return counter\n" +
		"end\n" +
		"table.insert(output, \"System validated with counter: \" .. waitUntil(5))\n" +
		"\n" +
		"table.insert(output, \"\\nThank you for using our system!\")\n" +
		"\n" +
		"println(\"=== INFORMATION SUMMARY ===\")\n" +
		"for _, line in ipairs(output) do\n" +
		"  println(line)\n" +
		"end\n" +
		"]]\n" +
		"\n" +
		"gg.liblua(lib)");
		addMenuItem("gg.hideIcon", "gg.hideIcon(5000)");
		addMenuItem("gg.TextToVoice", "gg.TextToVoice(\"en_us_007, your text to speak here\")");
		addMenuItem("gg.hideEsp", "gg.hideEsp()");
		addMenuItem("gg.metrics", "m=gg.metrics()\n" +
		"print(\"height:\"..m.height)\n" +
		"print(\"width:\"..m.width)\n" +
		"print(\"density:\"..m.density)\n" +
		"print(\"dpi:\"..m.densityDpi)");
		// The double-dash lines after the active code are Lua comments listing alternative
		// expressions. They are inserted with the snippet, but Lua does not run them.
		addMenuItem("gg.executeJs", "local a = [[\n" +
		"'test'.substring(0, 1)\n" +
		"]]\n" +
		"local c = gg.executeJs(a)\n" +
		"print(c)\n" +
		"\n" +
		"local xx = \"email@teste.com\"\n" +
		"local js = 'encodeURIComponent(\"' .. xx .. '\")'\n" +
		"local c = gg.executeJs(js)\n" +
		"gg.alert(c)\n" +
		"\n" +
		"--new Date().toISOString().slice(0, 10)\n" +
		"--'abc'.charCodeAt(1)\n" +
		"--'nightowl'.substring(0, 3)\n" +
		"--'abc'.charCodeAt(1)\n" +
		"--String.fromCharCode(66)\n" +
		"--'hello world'.toUpperCase()\n" +
		"--'Harrier'.toLowerCase()\n" +
		"--' hello '.trim()\n" +
		"--Math.floor(5.7)\n" +
		"--Math.ceil(5.1)\n" +
		"--Math.round(3.5)\n" +
		"--Math.PI.toFixed(5)\n" +
		"--new Date().getFullYear()\n" +
		"--new Date().toISOString().slice(0, 10)\n" +
		"--new java.io.File('/sdcard/teste.txt').exists()\n" +
		"--new java.io.File('/sdcard/teste.txt').length()\n" +
		"--new java.util.Scanner(new java.io.File('/sdcard/texto.txt')).useDelimiter('\\\\Z').next()\n" +
		"--'banana'.split('a').length - 1\n" +
		"--'bdca'.split('').sort().join('')\n" +
		"--[...new java.util.LinkedHashSet(java.util.Arrays.asList('banana'.split('')))].join('')\n" +
		"--encodeURIComponent('email@teste.com')\n" +
		"--java.util.UUID.randomUUID().toString()");
		addMenuItem("gg.gotoMain", "gg.gotoMain()");
		addMenuItem("gg.ByteMusicGenerator","gg.ByteMusicGenerator(\"((t>>77|t|t>>09)*10-48*(t&t>>137|t>>183-77>t))\")");
		addMenuItem("gg.Base32Encode", " A = gg.Base32Encode(\"test\") \n print(A)"); 
		addMenuItem("gg.Base32Decode", " B = gg.Base32Decode(\"ORSXG5A=\") \n print(B)"); 
		addMenuItem("gg.Base16Encode", "C = gg.Base16Encode(\"test\") \n print(C)"); 
		addMenuItem("gg.Base16Decode", " d = gg.Base16Decode(\"74657374\")\n print(d)"); 
		addMenuItem("gg.setSharedPrefs", "gg.setSharedPrefs(\"test\")"); 
		addMenuItem("gg.getSharedPrefs", " A = gg.getSharedPrefs() \n print(A)"); 
		// Very long single literals are inserted exactly as written. The markup inside them is
		// only Lua string data as far as the editor is concerned.
		addMenuItem("gg.Htmlchoice", "w = '<img src=\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAMAAADXqc3KAAAAOVBMVEUAAAAAAAAAAAAAAAAAAAAbGxvf399UVFTg4OD5+flJSUkDAwNLS0sAAAAAAAACAgIAAAAAAAD///9TqWE7AAAAEXRSTlMASuJ/48rlv+b5wOi/+XboeO+1XWEAAABoSURBVCjPtdLdCoAgDAXgaWr+6/b+DxtBlsm8SOjcfuw4mAALERJf2RoobajLfgtaIlaQ6Onp5YRWi9fMBAj5qg7G/AXOh+AdAzHlnCIDpQLU8gWmVczjdtzWIncoIqMVe1pEKVa+yAFt6RfoWoo8WgAAAABJRU5ErkJggg==\"><title>&#8195;&#8195;Nightowl Studio</title>'\n" +
		"j = '<img src=\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAMAAADXqc3KAAAAOVBMVEUAAAAAAAAAAAAAAAAAAAAbGxvf399UVFTg4OD5+flJSUkDAwNLS0sAAAAAAAACAgIAAAAAAAD///9TqWE7AAAAEXRSTlMASuJ/48rlv+b5wOi/+XboeO+1XWEAAABoSURBVCjPtdLdCoAgDAXgaWr+6/b+DxtBlsm8SOjcfuw4mAALERJf2RoobajLfgtaIlaQ6Onp5YRWi9fMBAj5qg7G/AXOh+AdAzHlnCIDpQLU8gWmVczjdtzWIncoIqMVe1pEKVa+yAFt6RfoWoo8WgAAAABJRU5ErkJggg==\"><font color=\"red\">&#8195;&#8195;Text red </font>'\n" +
		"k = '<font color=\"red\">&#8195;&#8195;exit </font>'\n" +
		"\n" +
		"function START3()\n" +
		"    menu = gg.Htmlchoice({w,w,j,k}, nil, \"menu\")\n" +
		"    if menu == 1 then fov() end\n" +
		"    if menu == 2 then run() end \n" +
		"    if menu == 3 then re() end\n" +
		"    if menu == 4 then exit3() end\n" +
		"    XGCK3= -1\n" +
		"end\n" +
		"\n" +
		"function fov()\n" +
		"    gg.alert(\"1\")\n" +
		"end\n" +
		"\n" +
		"function run()\n" +
		"    gg.alert(\"2\")\n" +
		"end\n" +
		"\n" +
		"function re()\n" +
		"    gg.alert(\"3\")\n" +
		"end\n" +
		"\n" +
		"function exit3()\n" +
		"    print(\"⭐ creator : NIGHTOWL STUDIO \")\n" +
		"    os.exit()\n" +
		"end\n" +
		"\n" +
		"while true do\n" +
		"    if gg.isVisible(true) then\n" +
		"        XGCK1 = 1\n" +
		"        gg.setVisible(false)\n" +
		"        gg.clearResults()\n" +
		"    end\n" +
		"    if XGCK1 == 1 then\n" +
		"        START3()\n" +
		"    end\n" +
		"    XGCK1 = -1\n" +
		"end");
		addMenuItem("gg.HtmlmultiChoice", "w = '<img src=\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAMAAADXqc3KAAAAOVBMVEUAAAAAAAAAAAAAAAAAAAAbGxvf399UVFTg4OD5+flJSUkDAwNLS0sAAAAAAAACAgIAAAAAAAD///9TqWE7AAAAEXRSTlMASuJ/48rlv+b5wOi/+XboeO+1XWEAAABoSURBVCjPtdLdCoAgDAXgaWr+6/b+DxtBlsm8SOjcfuw4mAALERJf2RoobajLfgtaIlaQ6Onp5YRWi9fMBAj5qg7G/AXOh+AdAzHlnCIDpQLU8gWmVczjdtzWIncoIqMVe1pEKVa+yAFt6RfoWoo8WgAAAABJRU5ErkJggg==\"><title>&#8195;&#8195;Nightowl Studio</title>'\n" +
		"j = '<img src=\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAMAAADXqc3KAAAAOVBMVEUAAAAAAAAAAAAAAAAAAAAbGxvf399UVFTg4OD5+flJSUkDAwNLS0sAAAAAAAACAgIAAAAAAAD///9TqWE7AAAAEXRSTlMASuJ/48rlv+b5wOi/+XboeO+1XWEAAABoSURBVCjPtdLdCoAgDAXgaWr+6/b+DxtBlsm8SOjcfuw4mAALERJf2RoobajLfgtaIlaQ6Onp5YRWi9fMBAj5qg7G/AXOh+AdAzHlnCIDpQLU8gWmVczjdtzWIncoIqMVe1pEKVa+yAFt6RfoWoo8WgAAAABJRU5ErkJggg==\"><font color=\"red\">&#8195;&#8195;Text red </font>'\n" +
		"k = '<font color=\"red\">&#8195;&#8195;exit </font>'\n" +
		"\n" +
		"function HOME()\n" +
		"    multi = gg.HtmlmultiChoice({w,w,j,k}, nil, \"menu\")\n" +
		"    if multi == nil then else\n" +
		"        if multi[1] == true then ch1() end\n" +
		"        if multi[2] == true then ch1off() end\n" +
		"        if multi[3] == true then ch2() end\n" +
		"        if multi[4] == true then ch6() end\n" +
		"    end\n" +
		"    HOMEDM = -1\n" +
		"end\n" +
		"\n" +
		"function ch1()\n" +
		"    gg.alert(\"1\")\n" +
		"    gg.setVisible(false)\n" +
		"end\n" +
		"\n" +
		"function ch1off()\n" +
		"    gg.alert(\"2\")\n" +
		"end\n" +
		"\n" +
		"function ch2()\n" +
		"    gg.alert(\"3\")\t\n" +
		"end\n" +
		"\n" +
		"function ch6()\n" +
		"    os.exit()\n" +
		"end\n" +
		"\n" +
		"while true do \n" +
		"    if gg.isVisible(false) then \n" +
		"        HOMEDM = 1\n" +
		"        gg.setVisible(false)\n" +
		"    end\n" +
		"    if HOMEDM == 1 then HOME() end\n" +
		"end");
		addMenuItem("gg.readHtml", "g = {}\n" +
		"caminho_arquivo = \"/sdcard/\"\n" +
		"g.info = nil\n" +
		"g.config = gg.EXT_CACHE_DIR .. \"/\" .. gg.getFile():match(\"[^/]+$\") .. \"cfg\"\n" +
		"g.data = loadfile(g.config)\n" +
		"if g.data ~= nil then\n" +
		"    g.info = g.data()\n" +
		"    g.data = nil\n" +
		"end\n" +
		"if g.info == nil then\n" +
		"    g.info = { caminho_arquivo, caminho_arquivo:gsub(\"/[^/]+$\", \"\") }\n" +
		"end\n" +
		"\n" +
		"while true do\n" +
		"    g.info = gg.prompt({\n" +
		"        'Select script html :',\n" +
		"    }, g.info, {\n" +
		"        'file',\n" +
		"    })\n" +
		"\n" +
		"    gg.saveVariable(g.info, g.config)\n" +
		"    caminho_arquivo = g.info[1]\n" +
		"    if loadfile(caminho_arquivo) == nil then\n" +
		"    else\n" +
		"        g.out = caminho_arquivo:match(\"[^/]+$\")\n" +
		"    end\n" +
		"\n" +
		"    local file = io.open(caminho_arquivo, \"r\")\n" +
		"    local DATA = file:read('*a')\n" +
		"    file:close()\n" +
		"    \n" +
		"    gg.readHtml(DATA)\n" +
		"    return\n" +
		"end");
		
		// ======= EXEMPLOS DE COMANDOS LUA =======
		addMenuItem("gg.compiler_c", "local code = [[\n" +
		"#include <stdio.h>\n" +
		"#include <math.h>\n" +
		"#include <string.h>\n" +
		"#include <stdlib.h>\n" +
		"\n" +
		"void main()\n" +
		"{\n" +
		"    int loan_amount = 0;\n" +
		"    int interest_rate = 0;\n" +
		"    printf(\"enter loan amount:\");\n" +
		"    scanf(\"%d\", &loan_amount);\n" +
		"    printf(\"enter interest rate %:\");\n" +
		"    scanf(\"%d\", &interest_rate);\n" +
		"\n" +
		"    int x = loan_amount;\n" +
		"\n" +
		"    for ( int i = 1; i <= 30; i++ )\n" +
		"    {\n" +
		"         x = x + ( x * interest_rate )/100;\n" +
		"         printf(\"after %d year, due = %d\\n\", i, x);\n" +
		"         sleep(500);\n" +
		"     }\n" +
		"}\n" +
		"]]\n" +
		"\n" +
		"local c = gg.compiler_c(code)\n" +
		"print(c)");
		// Doubled backslashes here reach the Lua text as backslash escapes, so Lua, not Java,
		// turns them into a zero byte or a newline.
		addMenuItem("Audio to Base64", "local bit32 = require(\"bit32\")\n" +
		"local gg = gg or {}\n" +
		"local b64chars = 'ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/'\n" +
		"\n" +
		"function encodeBase64(data)\n" +
		"    local result = {}\n" +
		"    local padding = (3 - (#data % 3)) % 3\n" +
		"    data = data .. string.rep(\"\\0\", padding)\n" +
		"    for i = 1, #data, 3 do\n" +
		"        local a, b, c = data:byte(i, i+2)\n" +
		"        local n = (a << 16) | (b << 8) | c\n" +
		"        for j = 18, 0, -6 do\n" +
		"            table.insert(result, b64chars:sub(((n >> j) & 0x3F) + 1, ((n >> j) & 0x3F) + 1))\n" +
		"        end\n" +
		"    end\n" +
		"    return table.concat(result):sub(1, -padding-1) .. string.rep(\"=\", padding)\n" +
		"end\n" +
		"\n" +
		"function convertAudioToBase64(audioPath)\n" +
		"    local fileHandle = io.open(audioPath, \"rb\")\n" +
		"    if not fileHandle then\n" +
		"        gg.alert(\"❌ Error: Cannot open file!\")\n" +
		"        return nil\n" +
		"    end\n" +
		"    local audioData = fileHandle:read(\"*all\")\n" +
		"    fileHandle:close()\n" +
		"    return encodeBase64(audioData)\n" +
		"end\n" +
		"\n" +
		"local file = gg.prompt({\"Select audio file:\"}, {\"/sdcard/Music/myaudio.mp3\"}, {\"file\"})\n" +
		"if file and file[1] then\n" +
		"    local audioPath = file[1]\n" +
		"    local base64Audio = convertAudioToBase64(audioPath)\n" +
		"    if base64Audio then\n" +
		"        gg.speakVoice(base64Audio)\n" +
		"        gg.alert(\"✅ Music played successfully\")\n" +
		"    end\n" +
		"else\n" +
		"    gg.alert(\"❌ No file selected!\")\n" +
		"end");
		addMenuItem("Require root to start script", "file, err = io.open(\"/system/bin/su\", \"r\")\n" +
		"\n" +
		"if file then\n" +
		"    gg.alert(\"Rooted device! Starting the script...\")\n" +
		"    file:close()\n" +
		"else\n" +
		"    gg.alert(\"Non-rooted device. This script requires a rooted device.\")\n" +
		"    os.exit()\n" +
		"end");
		addMenuItem("Anti-view", "if true then\n" +
		"    local org = gg.searchNumber\n" +
		"    local hook = function(...)\n" +
		"        gg.setVisible(false)\n" +
		"        local ret = org(...)\n" +
		"        if gg.isVisible() then\n" +
		"            gg.alert(\"ANTI VIEW CODE😂\")\n" +
		"            gg.clearResults()\n" +
		"            while true do os.exit() end\n" +
		"        end\n" +
		"        return ret\n" +
		"    end\n" +
		"    gg.searchNumber = hook\n" +
		"end");
		// Several Lua statements share one physical line here because the Java literal has no
		// newline between them; Lua accepts that.
		addMenuItem("Verify code", "x = string.char(math.random(65,90))x2 = string.char(math.random(65,90))x3 = string.char(math.random(65,90))x4 = string.char(math.random(65,90))\n" +
		"y = math.random(9)y2=math.random(9)y3=math.random(9)\n" +
		"Rand = math.random(1,3)\n" +
		"if Rand == 1 then\n" +
		"Code = string.upper(x)..string.lower(x2)..y2..y.. string.upper(x3)..y3..string.lower(x4)\n" +
		"end\n" +
		"if Rand == 2 then\n" +
		"Code = y..string.upper(x2).. string.lower(x3)..y2..y3..string.lower(x4)..string.lower(x)\n" +
		"end\n" +
		"if Rand == 3 then\n" +
		"Code = string.lower(x)..y..string.upper(x2).. string.lower(x3)..y2..string.upper(x4)..y3\n" +
		"end\n" +
		"verify = gg.prompt({\"✏️ | Please Type This Code : \"..Code..\" | \"},nil,{\"text\"})\n" +
		"if not verify then return end\n" +
		"if verify[1] == Code then\n" +
		"gg.toast(\" Code Status : [sucess]\")\n" +
		"end\n" +
		"wrong = \" Code Status : [error]\"\n" +
		"if verify[1] ~= Code then\n" +
		"gg.toast(wrong)\n" +
		"return print(wrong)\n" +
		"end");
		// ======= CONFIGURA O AUTOCOMPLETE =======
		setupAutocomplete();
		// Runs after the UI and the text watcher are in place, so the editor is usable while
		// permission is pending. Only Execute waits for the grant.
		if (storageGranted()) {
			permissionDenied = false;
		} else {
			// Request code 1 is not checked later. onRequestPermissionsResult re-reads the actual
			// permission state instead of using the result arrays.
			requestPermissions(PERMISSIONS, 1);
		}
	}

	/**
	 * Creates one left-aligned, transparent button in the drawer column. Its listener carries the
	 * snippet text, so a tap needs no lookup by label.
	 */
	private void addMenuItem(String text, String command) {
		Button btn = new Button(context);
		// Lowercased with the device locale, so gg.Blackchoice is shown as gg.blackchoice. The
		// command text keeps its original case.
		btn.setText(text.toLowerCase(Locale.getDefault()));
		btn.setBackgroundColor(Color.TRANSPARENT);
		btn.setTextColor(Color.WHITE);
		btn.setGravity(Gravity.LEFT);
		btn.setOnClickListener(new SnippetClickListener(command));
		drawer.addView(btn);
	}
	
	/**
	 * Flips the drawer between shown and hidden, using drawerOpen as the source of truth rather
	 * than reading the view's visibility.
	 */
	private void toggleDrawer() {
		if (drawerOpen) {
			drawerContainer.setVisibility(View.GONE);
		} else {
			drawerContainer.setVisibility(View.VISIBLE);
		}
		// Flipped after the visibility change, so the flag always describes the state just
		// applied.
		drawerOpen = !drawerOpen;
	}
	
	/**
	 * Autocomplete vocabulary, matched with a case-sensitive startsWith on the partial word. Some
	 * entries appear more than once, such as end, else and for, and each copy is offered, so
	 * typing en lists end twice. Entries ending in () are inserted with the parentheses.
	 */
	private String[] luaWords =
	{
		"function", "end", "else", "for", "while", "return", "elseif", "window", "console", "and", "break", "do", "else", "elseif", "end", "false", "for", "function", "if", "in", "local", "nil", "not", "or", "repeat", "return", "then", "true", "until", "while", "assert", "tostring", "tonumber", "rawget", "xpcall", "ipairs", "print", "pcall", "gcinfo", "module", "setfenv", "rawset", "error", "loadfile", "rawequal", "load", "unpack", "pairs", "require", "_VERSION", "newproxy", "collectgarbage", "dofile", "next", "loadstring", "select", "type", "getmetatable", "getfenv", "setmetatable", "table.foreach", "table.sort", "table.remove", "table.foreachi", "table.maxn", "table.getn", "table.setn", "table.concat", "table.insert", "string.find", "string.lower", "string.format", "string.rep", "string.gsub", "string.len", "string.gmatch", "string.dump", "string.match", "string.reverse", "string.byte", "string.char", "string.upper", "string.sub", "os.exit", "os.setlocale", "os.date", "os.getenv", "os.difftime", "os.remove", "os.time", "os.clock", "os.tmpname", "os.rename", "os.execute", "io.lines", "io.write", "io.close", "io.flush", "io.open", "io.output", "io.read", "io.stderr", "io.stdin", "io.input", "io.stdout", "io.popen", "io.tmpfile", "debug.getupvalue", "debug", "debug.sethook", "debug.getmetatable", "debug.gethook", "debug.setmetatable", "debug.setlocal", "debug.traceback", "debug.setfenv", "debug.getinfo", "debug.setupvalue", "debug.getlocal", "debug.getregistry", "debug.getfenv", "math.log", "math.max", "math.acos", "math.huge", "math.ldexp", "math.pi", "math.cos", "math.tanh", "math.pow", "math.deg", "math.tan", "math.cosh", "math.sinh", "math.random", "math.randomseed", "math.frexp", "math.ceil", "math.floor", "math.rad", "math.abs", "math.sqrt", "math.modf", "math.asin", "math.min", "math.mod", "math.fmod", "math.log10", "math.atan2", "math.atan", "math.exp", "math.sin",
		"gg.addListItems()", "gg.alert()", "gg.allocatePage()", "gg.ANDROID_SDK_INT", "gg.ASM_ARM", "gg.ASM_ARM64", "gg.ASM_THUMB", "gg.BUILD", "gg.bytes()", "gg.CACHE_DIR", "gg.choice()", "gg.clearList()", "gg.clearResults()", "gg.copyMemory()", "gg.copyText()", "gg.disasm()", "gg.DUMP_SKIP_SYSTEM_LIBS", "gg.dumpMemory()", "gg.editAll()", "gg.EXT_CACHE_DIR", "gg.EXT_FILES_DIR", "gg.EXT_STORAGE", "gg.FILES_DIR", "gg.FREEZE_IN_RANGE", "gg.FREEZE_MAY_DECREASE", "gg.FREEZE_MAY_INCREASE", "gg.FREEZE_NORMAL", "gg.getActiveTab()", "gg.getFile()", "gg.getLine()", "gg.getListItems()", "gg.getLocale()", "gg.getRanges()", "gg.getRangesList()", "gg.getResults()", "gg.getResultsCount()", "gg.getSelectedElements()", "gg.getSelectedListItems()", "gg.getSelectedResults()", "gg.getSpeed()", "gg.getTargetInfo()", "gg.getTargetPackage()", "gg.getValues()", "gg.getValuesRange()", "gg.gotoAddress()", "gg.hideUiButton()", "gg.isClickedUiButton()", "gg.isPackageInstalled()", "gg.isProcessPaused()", "gg.isVisible()", "gg.LOAD_APPEND", "gg.LOAD_VALUES", "gg.LOAD_VALUES_FREEZE", "gg.loadList()", "gg.loadResults()", "gg.makeRequest()", "gg.multiChoice()", "gg.numberFromLocale()", "gg.numberToLocale()", "gg.PACKAGE", "gg.POINTER_EXECUTABLE", "gg.POINTER_EXECUTABLE_WRITABLE", "gg.POINTER_NO", "gg.POINTER_READ_ONLY", "gg.POINTER_WRITABLE", "gg.processKill()", "gg.processPause()", "gg.processResume()", "gg.processToggle()", "gg.prompt()", "gg.PROT_EXEC", "gg.PROT_NONE", "gg.PROT_READ", "gg.PROT_WRITE", "gg.refineAddress()", "gg.refineNumber()", "gg.REGION_ANONYMOUS", "gg.REGION_ASHMEM", "gg.REGION_BAD", "gg.REGION_C_ALLOC", "gg.REGION_C_BSS", "gg.REGION_C_DATA", "gg.REGION_C_HEAP", "gg.REGION_CODE_APP", "gg.REGION_CODE_SYS", "gg.REGION_JAVA", "gg.REGION_JAVA_HEAP", "gg.REGION_OTHER", "gg.REGION_PPSSPP", "gg.REGION_STACK", "gg.REGION_VIDEO", "gg.removeListItems()", "gg.removeResults()", "gg.require()", "gg.SAVE_AS_TEXT", "gg.saveList()", "gg.saveVariable()", "gg.searchAddress()", "gg.searchFuzzy()", "gg.searchNumber()", "gg.searchPointer()", "gg.setRanges()", "gg.setSpeed()", "gg.setValues()", "gg.setVisible()", "gg.showUiButton()", "gg.SIGN_EQUAL", "gg.SIGN_FUZZY_EQUAL", "gg.SIGN_FUZZY_GREATER", "gg.SIGN_FUZZY_LESS", "gg.SIGN_FUZZY_NOT_EQUAL", "gg.SIGN_GREATER_OR_EQUAL", "gg.SIGN_LESS_OR_EQUAL", "gg.SIGN_NOT_EQUAL", "gg.skipRestoreState()", "gg.sleep()", "gg.startFuzzy()", "gg.TAB_MEMORY_EDITOR", "gg.TAB_SAVED_LIST", "gg.TAB_SEARCH", "gg.TAB_SETTINGS", "gg.timeJump()", "gg.toast()", "gg.TYPE_AUTO", "gg.TYPE_BYTE", "gg.TYPE_DOUBLE", "gg.TYPE_DWORD", "gg.TYPE_FLOAT", "gg.TYPE_QWORD", "gg.TYPE_WORD", "gg.alertBatman", "gg.alertShimmer","gg.alertWebView", "gg.backupApk","gg.Blackchoice", "gg.chatAI", "gg.checkBatman", "gg.customAlert", "gg.DrawableToast", "gg.decodeString", "gg.emptyFolder", "gg.encodeString", "gg.Imagechoice", "gg.hideSearch()", "gg.OpenNotification", "gg.ProgressBar", "gg.RamdomAcessFile", "gg.speakVoice", "gg.TextToVoice", "gg.toastAnimated", "gg.codeEditor", "gg.volumeControl", "gg.TYPE_XOR", "gg.unrandomizer()", "gg.VERSION", "gg.VERSION_INT", "gg"};

	/**
	 * Index 0 is read access and index 1 is write access. storageGranted needs both, and
	 * requestPermissions receives the whole array.
	 */
	private final String[] PERMISSIONS =
	{
		"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"
	};
	
	/**
	 * Installs the typing-driven suggestion logic on the editor, plus a touch handler that hides
	 * the list whenever the editor is touched.
	 */
	private void setupAutocomplete() {
		txtFile.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, final int start, int before, int count) {
				String textoAtual = s.toString();
				// The cursor position, not the change start, bounds the prefix, so an edit in the
				// middle of a line completes the word just left of the cursor.
				int cursorPos = txtFile.getSelectionStart();
				
				// For example, text "local x = pri" with the cursor at its end gives the prefix
				// "pri", which matches only print.
				String prefixo = getLastWord(textoAtual, cursorPos);
				
				ArrayList<String> sugestoes = new ArrayList<String>();
				
				// A prefix of length 0, such as right after a space or a dot, yields no matches
				// and hides the list. Because the dot ends the word, typing gg. stops the
				// suggestions.
				if (prefixo.length() >= 1) {
					// Linear scan over the whole word table on each keystroke; matches keep the
					// table's order.
					for (int i = 0; i < luaWords.length; i++) {
						if (luaWords[i].startsWith(prefixo)) {
							sugestoes.add(luaWords[i]);
						}
					}
				}
				
				if (sugestoes.size() > 0) {
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
						android.R.layout.simple_list_item_1, sugestoes);
					// A new adapter is created for each change; the list shows the words as plain
					// single-line rows.
					autoList.setAdapter(adapter);
					autoList.setVisibility(View.VISIBLE);
					
					// A fresh click listener is set on every change, so it reads the list built in
					// this call, whose positions match the adapter just installed.
					autoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							String selecionado = sugestoes.get(position);
							// insertSuggestion edits the text, which fires this watcher again and
							// can reopen the list with the completed word. Hiding the list
							// afterwards keeps it closed.
							insertSuggestion(selecionado);
							autoList.setVisibility(View.GONE);
						}
					});
				} else {
					// No matches, or an empty prefix, closes any list left from the previous
					// keystroke.
					autoList.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		txtFile.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				autoList.setVisibility(View.GONE);
				// Returning false leaves the event to the EditText, so cursor placement and the
				// keyboard still work after the list is hidden.
				return false;
			}
		});
	}
	
	/**
	 * Walks left from the character before cursorPos over letters and digits and returns that run.
	 * Example: texto "a=gg.alert" with cursorPos 10; the scan stops at the dot at index 4, so the
	 * result is substring(5, 10), "alert". Underscores and dots end a word. cursorPos is expected
	 * to be between 0 and the text length.
	 */
	private String getLastWord(String texto, int cursorPos) {
		int inicio = cursorPos - 1;
		while (inicio >= 0 && Character.isLetterOrDigit(texto.charAt(inicio))) {
			inicio = inicio - 1;
		}
		return texto.substring(inicio + 1, cursorPos);
	}
	
	/**
	 * Repeats the getLastWord scan on the live text, so it replaces exactly the partial word left
	 * of the cursor. Example: text "pri" with the cursor at 3; the scan ends at -1, replace(0, 3,
	 * "print") writes the word, and the cursor moves to 0 + 5 = 5, just after it.
	 */
	private void insertSuggestion(String sugestao) {
		int cursorPos = txtFile.getSelectionStart();
		String texto = txtFile.getText().toString();
		
		int inicio = cursorPos - 1;
		while (inicio >= 0 && Character.isLetterOrDigit(texto.charAt(inicio))) {
			inicio = inicio - 1;
		}
		
		// The replacement edits the editor's Editable in place and keeps any text after the
		// cursor. It also triggers the text watcher.
		txtFile.getText().replace(inicio + 1, cursorPos, sugestao);
		
		// Places the cursor at the end of the inserted word, so typing continues after it.
		txtFile.setSelection(inicio + 1 + sugestao.length());
	}
	
	/**
	 * True only when both the write and read permissions are currently granted.
	 */
	private boolean storageGranted() {
		return checkSelfPermission(PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Checks the live permission state, so a grant of both permissions clears permissionDenied
		// whatever the result arrays hold, and a denial leaves it true.
		if (storageGranted()) {
			permissionDenied = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Adding the handler here rather than in onCreate lets a grant made in the permission
		// dialog take effect when the activity returns to the foreground.
		if (!permissionDenied)
		{
			// Each resume replaces the previous listener with a new one, so repeated resumes do no
			// harm.
			btnExecute.setOnClickListener(new ExecuteClickListener());
			return;
		}
		// Shown on every resume while permission is missing. Execute does nothing in that state
		// because it has no click handler.
		Toast.makeText(context, "Permission denied. Reopen the app and allow permissions.", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Path of the last file passed to writeOnFile, or the default set in onCreate.
	 */
	private String currentFilePath;
	
	/**
	 * Example: saveFile("test.lua", code) writes to the Downloads path plus /test.lua, overwriting
	 * any existing file with that name.
	 */
	private void saveFile(String fileName, String text)
	{
		writeOnFile(new File(path + "/" + fileName), text);
	}
	
	private void writeOnFile(File file,String text)
	{
		// Recorded before writing, so it holds this path even if the write then fails.
		currentFilePath = file.getAbsolutePath();
		try
		{
			// The false flag truncates an existing file instead of appending to it.
			BufferedWriter fileOut = new BufferedWriter(new FileWriter(file, false));
			fileOut.write(text);
			// Closing flushes the buffered text to disk before the following call runs.
			fileOut.close();
			new execc().onClick(null);
			Toast.makeText(context,"starting",Toast.LENGTH_SHORT);
		}
		catch (IOException e)
		{
			// On an I/O failure the stack trace is logged and a long "Error" toast is shown. The
			// calls after the write in the try block are skipped.
			e.printStackTrace();
			Toast.makeText(context,"Error",Toast.LENGTH_LONG).show();
		}
	}

	
	/**
	 * Clears the whole editor. The empty text also fires the watcher, which finds an empty prefix
	 * and hides the list.
	 */
	class DeleteTextListener implements View.OnClickListener {
		public void onClick(View v) {
			txtFile.setText("");
		}
	}
	
	class ExecuteClickListener implements View.OnClickListener {
		public void onClick(View v) {
			String code = txtFile.getText().toString();
			// Only non-empty text is run; a single space counts as non-empty.
			if (code.length() > 0) {
				// The editor text goes directly to Script, and nothing is written to a file on
				// this path.
				new Script(code,0, "").execute();
				return;
			}
			// Shown instead of running when the editor is empty.
			Toast.makeText(context,"Text field is empty", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Same effect as DeleteTextListener. It also serves as the outer class of
	 * SuggestionClickListener.
	 */
	class ClearTextListener implements View.OnClickListener {
		public void onClick(View v) {
			txtFile.setText("");
		}
		
		/**
		 * Inner class of ClearTextListener, so creating one needs a ClearTextListener instance. It
		 * does the same job as the anonymous listener in setupAutocomplete, but takes the match
		 * list through its constructor.
		 */
		class SuggestionClickListener implements AdapterView.OnItemClickListener {
			private final ArrayList<String> suggestions;
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the list given to the constructor, which therefore has to be
				// the same list that backs the adapter.
				String selected = suggestions.get(position);
				insertSuggestion(selected);
				autoList.setVisibility(View.GONE);
			}
			
			SuggestionClickListener(ArrayList<String> suggestions) {
				this.suggestions = suggestions;
			}
		}
	}
	
	/**
	 * Drawer button handler that carries its own snippet text, fixed when addMenuItem creates it.
	 */
	class SnippetClickListener implements View.OnClickListener {
		private final String codeSnippet;
		
		SnippetClickListener(String code) {
			this.codeSnippet = code;
		}
		
		public void onClick(View v) {
			// Replaces all current text, not just the text at the cursor. The text watcher then
			// runs on the new content.
			txtFile.setText(codeSnippet);
			// Snippet buttons can be tapped only while the drawer is open, so this toggle closes
			// it.
			toggleDrawer();
		}
	}
	
	/**
	 * Toolbar menu handler; it shows the drawer when hidden and hides it when shown.
	 */
	class DrawerToggleListener implements View.OnClickListener {
		public void onClick(View v) {
			toggleDrawer();
		}
	}
}
