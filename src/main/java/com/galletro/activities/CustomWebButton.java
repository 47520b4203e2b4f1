/*
 * A button that, when tapped, opens a draggable overlay window holding a WebView with a small
 * float/DWORD-to-hex converter page. If drawing over other apps isn't allowed yet, it sends the
 * user to the system overlay-permission screen instead. onClick routes to either
 * requestOverlayPermission or showFloatingWebView. The window is built once and kept in
 * floatingView, windowManager, params and webView, which the close button, the drag listener,
 * onDetachedFromWindow and the clipboard listeners then share. closeFloatingWebView tears it down
 * and clears floatingView so the next click builds a fresh one.
 */
package com.galletro.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Registers itself as its own click listener in init. windowManager, params and webView are only
 * set once showFloatingWebView has run, so every inner class that uses them depends on that call
 * having happened first.
 */
public class CustomWebButton extends Button implements View.OnClickListener {

    private WindowManager windowManager;
    /**
     * Holds the overlay's size and its x/y offset; the drag listener changes it in place and
     * pushes it back with updateViewLayout.
     */
    private WindowManager.LayoutParams params;
    /**
     * Set when the overlay is added and cleared when it is removed; showFloatingWebView and
     * closeFloatingWebView use it as the open/closed flag.
     */
    private View floatingView;
    private WebView webView;

    /**
     * Every constructor ends in init, so the label and click handling are the same whether the
     * button is made in code or inflated from XML.
     */
    public CustomWebButton(Context context) {
        super(context);
        init();
    }

    public CustomWebButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomWebButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setText("Converter to hex");
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // canDrawOverlays exists only from M on, so older versions go straight to showing the
        // window; on M and later a false result opens settings instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext())) {
            requestOverlayPermission();
        } else {
            showFloatingWebView();
        }
    }

    private void requestOverlayPermission() {
        Context context = getContext();

        // criar Uri equivalente a "package:com.exemplo.app"
        Uri uri = Uri.parse("package:" + context.getPackageName());

        // The package: URI points the settings screen at this app's own entry rather than the full
        // list of apps.
        Intent intent = new Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                uri
        );

        // No result is awaited, so nothing reopens the window after the user returns from
        // settings. The context may not be an Activity, which requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showFloatingWebView() {
        // Repeat taps while the overlay is open do nothing; only after closeFloatingWebView nulls
        // floatingView does a tap build a new window.
        if (floatingView == null) {
            Context context = getContext();
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            // The window is 600 by 800 pixels. FLAG_NOT_TOUCH_MODAL lets touches outside it reach
            // whatever is behind, and FLAG_WATCH_OUTSIDE_TOUCH still reports them to this window
            // as ACTION_OUTSIDE; TRANSLUCENT allows a non-opaque surface.
            params = new WindowManager.LayoutParams(
                    600, 800,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT
            );
            // With CENTER gravity, params.x and params.y are offsets from the screen centre, so
            // both start at 0 and the drag listener moves the window by adding to them.
            params.gravity = Gravity.CENTER;

            // Página HTML do conversor para hex (float e DWORD)
            String editableHtml =
                    "<!DOCTYPE html>" +
                            "<html lang=\"pt\">" +
                            "<head>" +
                            "    <meta charset=\"UTF-8\">" +
                            "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                            "    <title>Converter to Hex</title>" +
                            "    <style>" +
                            "        * { box-sizing: border-box; margin: 0; padding: 0; }" +
                            "        body { font-family: Arial, sans-serif; text-align: center; padding: 20px; }" +
                            "        textarea, button { width: 100%; padding: 10px; font-size: 16px; margin: 5px 0; }" +
                            "        #buttonContainer { display: flex; justify-content: center; gap: 10px; }" +
                            "        .typeButton { padding: 10px; font-size: 16px; cursor: pointer; border: 1px solid #000; background-color: #ddd; flex: 1; }" +
                            "        .selected { background-color: #4CAF50; color: white; }" +
                            "    </style>" +
                            "</head>" +
                            "<body>" +
                            "    <h2>Converter to Hex</h2>" +
                            "    <textarea id=\"inputValue\" rows=\"3\" placeholder=\"Ex: 61579.0625;9.99999997e-7::5\"></textarea>" +
                            "    <div id=\"buttonContainer\">" +
                            "        <button id=\"floatBtn\" class=\"typeButton selected\" onclick=\"setType('float')\">Float</button>" +
                            "        <button id=\"dwordBtn\" class=\"typeButton\" onclick=\"setType('dword')\">DWORD</button>" +
                            "    </div>" +
                            "    <button onclick=\"convert()\">Converter</button>" +
                            "    <textarea id=\"outputValue\" rows=\"2\" readonly></textarea>" +
                            "    <script>" +
                            "        let selectedType = 'float';" +
                            "        function setType(type) {" +
                            "            selectedType = type;" +
                            "            document.getElementById('floatBtn').classList.remove('selected');" +
                            "            document.getElementById('dwordBtn').classList.remove('selected');" +
                            "            document.getElementById(type + 'Btn').classList.add('selected');" +
                            "        }" +
                            "        function floatToHex(float) {" +
                            "            let view = new DataView(new ArrayBuffer(4));" +
                            "            view.setFloat32(0, float, true);" +
                            "            return view.getUint32(0, true).toString(16).toUpperCase().padStart(8, '0');" +
                            "        }" +
                            "        function dwordToHex(dword) {" +
                            "            return (dword >>> 0).toString(16).toUpperCase().padStart(8, '0');" +
                            "        }" +
                            "        function convert() {" +
                            "            document.getElementById('outputValue').value = '';" +
                            "            let inputValue = document.getElementById('inputValue').value.trim();" +
                            "            let parts = inputValue.split(/[;:]/);" +
                            "            let result = '';" +
                            "            let firstValue = true;" +
                            "            for (let part of parts) {" +
                            "                part = part.trim();" +
                            "                if (!part) continue;" +
                            "                try {" +
                            "                    let value = selectedType === 'float' ? parseFloat(part) : parseInt(part);" +
                            "                    if (isNaN(value)) {" +
                            "                        result += 'Erro';" +
                            "                        continue;" +
                            "                    }" +
                            "                    let hexValue = selectedType === 'float' ? floatToHex(value) : dwordToHex(value);" +
                            "                    if (firstValue) {" +
                            "                        hexValue = 'h' + hexValue;" +
                            "                        firstValue = false;" +
                            "                    }" +
                            "                    result += hexValue;" +
                            "                } catch (e) {" +
                            "                    result += 'Erro';" +
                            "                }" +
                            "            }" +
                            "            document.getElementById('outputValue').value = result;" +
                            "        }" +
                            "        document.getElementById('inputValue').addEventListener('contextmenu', function(event) {" +
                            "            event.preventDefault();" +
                            "            navigator.clipboard.readText().then(text => {" +
                            "                document.getElementById('inputValue').value += text;" +
                            "            });" +
                            "        });" +
                            "        document.getElementById('outputValue').addEventListener('contextmenu', function(event) {" +
                            "            event.preventDefault();" +
                            "            navigator.clipboard.writeText(document.getElementById('outputValue').value);" +
                            "        });" +
                            "    </script>" +
                            "</body>" +
                            "</html>";

            // The page above converts entirely in JavaScript: it splits the input on ';' or ':',
            // skips empty pieces, writes 'Erro' for a piece that doesn't parse, and joins 8-digit
            // uppercase hex words with no separator, prefixing only the first converted word with
            // 'h'. In Float mode '1;2' gives h3F80000040000000, since 1.0 and 2.0 are 0x3F800000
            // and 0x40000000 as IEEE 754 singles; in DWORD mode '-1' gives hFFFFFFFF because >>> 0
            // wraps it to unsigned. Long-pressing a text area pastes into the input or copies the
            // output.
            webView = new WebView(context);
            WebSettings webSettings = webView.getSettings();
            // Without JavaScript the page's buttons and context-menu handlers do nothing.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setAppCachePath(context.getCacheDir().getAbsolutePath());
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowContentAccess(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);

            // The window params don't set FLAG_NOT_FOCUSABLE, so the overlay can take input focus;
            // a focusable WebView lets taps on its text areas receive typing.
            webView.setFocusable(true);
            webView.setFocusableInTouchMode(true);
            webView.requestFocus();
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            // The page comes from the string, not from a URL, so nothing is fetched to show it.
            webView.loadDataWithBaseURL(null, editableHtml, "text/html", "UTF-8", null);
            // With a plain WebViewClient set, navigations stay inside this WebView instead of
            // being handed to another app.
            webView.setWebViewClient(new WebViewClient());

            // Layout principal
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            layout.setPadding(5, 5, 5, 5);

            // The drag listener sits on the outer layout, so it gets the touches its children
            // don't consume, such as the padding and the empty part of the title bar, while the
            // WebView and close button handle their own.
            layout.setOnTouchListener(new DragTouchListener());

            // Barra de título
            LinearLayout titleBar = new LinearLayout(context);
            // END gravity places the close button at the trailing end of the bar.
            titleBar.setGravity(Gravity.END);

            Button closeButton = new Button(context);
            closeButton.setText("X");
            closeButton.setBackgroundColor(Color.RED);
            closeButton.setTextColor(Color.WHITE);
            closeButton.setOnClickListener(new CloseClickListener());
            titleBar.addView(closeButton);

            // Layout final
            layout.addView(titleBar);
            layout.addView(webView);

            // Assigned before addView so the drag listener and closeFloatingWebView find the view
            // as soon as it can receive events.
            floatingView = layout;
            windowManager.addView(floatingView, params);
        }
    }

    /**
     * The view is detached from windowManager before its WebView is destroyed, and floatingView is
     * cleared last so showFloatingWebView builds a fresh window and WebView next time. When
     * nothing is open, the call does nothing.
     */
    private void closeFloatingWebView() {
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            webView.destroy();
            floatingView = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The floating window goes with the window that holds this button.
        closeFloatingWebView();
    }

    /**
     * Inner, not static, so it can reach the outer closeFloatingWebView and its fields.
     */
    class CloseClickListener implements OnClickListener {
        public void onClick(View v) {
            closeFloatingWebView();
        }
    }

    /**
     * Loads every requested URL in the same WebView and returns true to tell WebView the load was
     * handled here.
     */
    class LinkOpenClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            return true;
        }
    }

    /**
     * Moves the overlay by the finger's travel in raw screen coordinates, because the view itself
     * moves during the drag and view-relative ones would shift under the finger. Example: down at
     * (100, 200), then move to (130, 190) gives delta (30, -10), so params goes from (0, 0) to
     * (30, -10). lastX and lastY then become (130, 190), so the next move measures from there.
     */
    class DragTouchListener implements View.OnTouchListener {
        private int lastX, lastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Returning true on DOWN is what makes the following MOVE events come to this
                // listener.
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    int newX = (int) event.getRawX();
                    int newY = (int) event.getRawY();
                    int deltaX = newX - lastX;
                    int deltaY = newY - lastY;

                    params.x = params.x + deltaX;
                    params.y = params.y + deltaY;
                    windowManager.updateViewLayout(floatingView, params);

                    lastX = newX;
                    lastY = newY;
                    return true;
            }
            // Other actions, such as UP, are left unhandled.
            return false;
        }
    }

    /**
     * Pastes the first clipboard item into the WebView, then dismisses the popup whether or not
     * anything was pasted. JSONObject.quote turns the text into a quoted JavaScript string, e.g.
     * He said "hi" becomes "He said \"hi\"", so quotes inside it can't end the literal early.
     */
    class PasteClickListener implements View.OnClickListener {
        private final Context context;
        private final PopupWindow popupWindow;

        PasteClickListener(Context context, PopupWindow popupWindow) {
            this.context = context;
            this.popupWindow = popupWindow;
        }

        public void onClick(View v) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

            if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
                String textToPaste = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                // Texto vira literal JS seguro
                textToPaste = JSONObject.quote(textToPaste);

                // execCommand('insertText') inserts at the caret of whichever page element has
                // focus, as if typed.
                webView.evaluateJavascript("document.execCommand('insertText', false, " + textToPaste + ");", null);
                Toast.makeText(context, "Pasted!", Toast.LENGTH_SHORT).show();
            }
            popupWindow.dismiss();
        }
    }

    /**
     * Copies the page's current text selection to the system clipboard. evaluateJavascript returns
     * asynchronously, so the popup closes at once and the copy happens later in CopyValueCallback.
     */
    class SelectionCopyListener implements View.OnClickListener {
        private final Context context;
        private final PopupWindow popupWindow;

        SelectionCopyListener(Context context, PopupWindow popupWindow) {
            this.context = context;
            this.popupWindow = popupWindow;
        }

        public void onClick(View v) {
            String script = "(function() { return window.getSelection().toString(); })();";
            webView.evaluateJavascript(script, new CopyValueCallback(context));

            popupWindow.dismiss();
        }

        class CopyValueCallback implements ValueCallback<String> {
            private final Context context;

            CopyValueCallback(Context context) {
                this.context = context;
            }

            public void onReceiveValue(String value) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The result arrives JSON-encoded, so a selected abc comes back wrapped in quotes
                // as "abc"; replace strips every double-quote character, leaving abc.
                ClipData clip = ClipData.newPlainText("CopiedText", value.replace("\"", ""));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, "Copied!", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
