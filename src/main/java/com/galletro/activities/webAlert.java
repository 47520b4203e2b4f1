/*
 * Provides a button that, as soon as it is constructed, places a floating window holding a WebView
 * over other apps, or sends the user to the system screen for granting overlay permission when
 * that is missing. showFloatingWebView builds the window from a close row and a WebView rendering
 * an inline HTML page, adds it through WindowManager and, two seconds later, calls a function in
 * that page. The window goes away through its close button or when this button leaves its window,
 * and the floatingView field records whether one is showing, so neither showing nor closing acts
 * twice.
 */
package com.galletro.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

public class webAlert extends Button {

    /**
     * Set just before the window is added and cleared after it is removed; both showing and
     * closing test it.
     */
    private View floatingView;
    private WindowManager windowManager;
    private WebView webView;
    private WindowManager.LayoutParams params;

    public webAlert(Context context) {
        super(context);
        init();
    }

    public webAlert(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this, so the overlay is attempted once per instance, at creation.
     */
    private void init() {
        setText("Open Web");

        // Before API 23 overlay permission is granted at install time, so the runtime check is
        // only made from that level on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getContext())) {
                requestOverlayPermission();
                // Returning here means this instance never shows the window, since init is the
                // only caller of showFloatingWebView.
                return;
            }
        }
        showFloatingWebView();
    }

    private void requestOverlayPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getContext().getPackageName()));
        // NEW_TASK is required to start an activity from a context that may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        getContext().startActivity(intent);
    }

    private void showFloatingWebView() {
        // Guard against adding a second window while one is already attached.
        if (floatingView != null) return; 

        Context context = getContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // 600 by 800 pixels, centred. NOT_TOUCH_MODAL lets touches outside these bounds reach
        // whatever lies behind, and WATCH_OUTSIDE_TOUCH still reports them to this window as
        // ACTION_OUTSIDE.
        params = new WindowManager.LayoutParams(
                600, 800,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.CENTER;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(5, 5, 5, 5);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setGravity(Gravity.END);
        Button closeButton = new Button(context);
        closeButton.setText("X");
        closeButton.setBackgroundColor(Color.RED);
        closeButton.setTextColor(Color.WHITE);
        closeButton.setOnClickListener(new CloseWebListener());

        buttonLayout.addView(closeButton);

        webView = new WebView(context);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page's inline functions and its jQuery and alert-dialog
        // scripts; wide viewport with overview mode fits the page to the 600-pixel window width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);


// Static welcome page with two buttons that open alert dialogs through the sweetalert library, one
// of which offers to open an external link. Its stylesheets and scripts come from remote hosts, so
// they only load with a network connection. alterarTexto is bound to no element;
// EvaluateAnimationRunnable runs it from Java.
String htmlCode = "<html>" +
"<head>" +
  "<meta name='viewport' content='width=device-width, initial-scale=1'>" +
  "<link rel='stylesheet' href='https://cdnjs.cloudflare.com/ajax/libs/animate.css/4.1.1/animate.min.css'>" +
  "<link rel='stylesheet' href='https://cdnjs.cloudflare.com/ajax/libs/bootstrap/5.3.0/css/bootstrap.min.css'>" +
  "<script src='https://cdnjs.cloudflare.com/ajax/libs/jquery/3.6.0/jquery.min.js'></script>" +
  "<script src='https://cdnjs.cloudflare.com/ajax/libs/sweetalert/2.1.2/sweetalert.min.js'></script>" +
  "<script src='https://cdnjs.cloudflare.com/ajax/libs/font-awesome/6.4.2/js/all.min.js'></script>" + 
  "<style>" +
    "body { font-family: 'Arial', sans-serif; text-align: center; margin: 0; padding: 20px; background: linear-gradient(to bottom, #ffdde1, #ffffff); }" +
    ".container { max-width: 600px; margin: auto; padding: 30px; border-radius: 15px; background: white; box-shadow: 0 4px 10px rgba(0,0,0,0.1); }" +
    "h1 { color: #ff4081; font-size: 30px; font-weight: bold; }" +
    "p { font-size: 18px; color: #555; margin-bottom: 15px; }" +
    ".btn-custom { background: #ff4081; color: white; padding: 14px 24px; border: none; border-radius: 8px; transition: 0.3s; font-size: 20px; }" +
    ".btn-custom:hover { background: #d81b60; transform: scale(1.1); }" +
    "#texto { font-weight: bold; color: #ff4081; font-size: 22px; transition: all 0.5s; }" +
    ".icon { font-size: 60px; color: #ff4081; margin-bottom: 15px; animation: bounce 2s infinite; }" +
    "@keyframes bounce { 0%, 100% { transform: translateY(0); } 50% { transform: translateY(-10px); } }" +
  "</style>" +
"</head>" +
"<body>" +
  "<div class='container animate__animated animate__fadeIn'>" +
    "<i class='fas fa-heart icon animate__animated animate__pulse animate__infinite'></i>" +
    "<h1 class='animate__animated animate__bounceInDown'>Welcome to my Guardian!</h1>" +
    "<p class='animate__animated animate__fadeInUp animate__delay-1s'>New function added: calculator hex.</p>" +
    "<p class='animate__animated animate__fadeInUp animate__delay-2s'>Layout modded and styles by Sample Studio</p>" +
    "<img src='https://www.publicdomainpictures.net/pictures/320000/velka/happy-family-1578494104y5F.jpg' width='100%' class='rounded shadow-sm animate__animated animate__zoomIn animate__delay-3s'>" +
    "<div class='mt-4'>" +
      "<button class='btn btn-outline-primary' onclick='mostrarDica()'><i class='fas fa-lightbulb'></i> Changes</button>" +
      "<button class='btn btn-outline-success' onclick='mostrarSurpresa()'><i class='fas fa-gift'></i> Contact</button>" +
    "</div>" +
  "</div>" +

  "<script>" +
    "function alterarTexto() { " +
    "   $('#texto').text('').css({'color': '#d81b60', 'transform': 'scale(1.2)'});" +
    "   setTimeout(() => { $('#texto').css('transform', 'scale(1)'); }, 500);" +
    "   swal('Game guardian mod', 'Created by Sample Studio, no delete my credits.', 'ok');" +
    "}" +
    "function mostrarDica() { " +
    "   let dicas = ['* fps counter , crosshair, code editor, prompt(seekbar modded), splash screen, gg.choice color, gg.multichoice color,  prompt checkbox(modded).'];" +
    "   let dica = dicas[Math.floor(Math.random() * dicas.length)];" +
    "   swal('Changes', dica, 'info');" +
    "}" +
    "function mostrarSurpresa() { " +
    "   swal({ title: 'contact me!', text: 'go to telegram.', icon: 'success', buttons: ['cancel', 'yes'] }).then((confirm) => { if (confirm) { window.open('https://contact.example/channel', '_blank'); }});" +
    "}" +
  "</script>" +
"</body>" +
"</html>";

        // A null base URL loads the markup as about:blank; its resources still resolve because
        // every link in it is absolute.
        webView.loadDataWithBaseURL(null, htmlCode, "text/html", "UTF-8", null);

        layout.addView(buttonLayout);
        layout.addView(webView);

        // Stored before addView so the field already marks the window as present for the delayed
        // call and both close paths.
        floatingView = layout;
        windowManager.addView(floatingView, params);

        // Posted on the WebView so it runs on the main thread, which evaluateJavascript requires;
        // the two seconds are a fixed timer, not tied to the page finishing its load.
        webView.postDelayed(new EvaluateAnimationRunnable(), 2000);
    }

    /**
     * Clearing the field after removal makes later calls, such as detach after the close button,
     * do nothing.
     */
    private void closeFloatingWebView() {
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The overlay goes with the window that holds this button.
        closeFloatingWebView();
    }

    class CloseWebListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Removes only the floating window; this button itself stays in its layout.
            closeFloatingWebView();
        }
    }

    class EvaluateAnimationRunnable implements Runnable {
        @Override
        public void run() {
            // The null callback discards the script's return value.
            webView.evaluateJavascript("alterarTexto();", null);
        }
    }
}
