package alert.Batman;

import adrt.ADRTLogCatReader;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class FloatingModMenuService extends Service {
    private AlertDialog alert_2;
    
    private EditText edittextvalue;

    public class EditTextValue {
        private int val;
        public void setValue(int i){
            val=i;
        }
        public int getValue(){
            return val;
        }
        
    }

    private interface InterfaceBool {
        void OnWrite(boolean value);
    }

    private interface InterfaceBtn {
        void OnWrite();
    }

    private interface InterfaceInt {
        void OnWrite(int value);
    }

    private interface InterfaceStr {
        void OnWrite(String value);
    }


    private WindowManager windowManager;
    private FrameLayout alertLayout;
    // The gradient and the sliding text repost themselves on these until the service is destroyed.
    private Handler gradientHandler;
    private Handler slideTextHandler;

    // The menu's own views and state, used by its inner classes below; nothing here builds the
    // menu itself.
    private int valueFeature;
    private EditTextValue enteredValue = new EditTextValue();
    private TextView titleText;
    private String valueSet;
    private AlertDialog valueDialog;
    private AlertDialog alertDialog;
    private View mCollapsed;
    private View mExpanded;
    private WindowManager.LayoutParams params;
    private WindowManager mWindowManager;
    private View mFloatingView;

    /** Applies a value to a menu feature; this menu has none to change. */
    private void Changes(int feature, int value) {
    }

    private boolean isViewCollapsed() {
        return mFloatingView == null || mCollapsed.getVisibility() == View.VISIBLE;
    }

    private void executeLoginTask(String username, String password) {
        executeLoginTask(username, password, new ProgressBar(this));
    }

    /** Asks the sign-in service and shows its answer on the main thread. */
    private void executeLoginTask(String username, String password, ProgressBar progressBar) {
        new Handler(Looper.getMainLooper()).post(new LoginResultRunnable(progressBar, LoginServer.login(username, password)));
    }

    /** A toast of the text in a rounded box of the given colours; long from 3 seconds on. */
    private void toastC4F(Context context, String text, int backgroundColor, int cornerRadius, int textColor, int textSize, int seconds) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(textColor);
        view.setTextSize(textSize);
        view.setPadding(24, 16, 24, 16);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(cornerRadius);
        view.setBackground(background);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(seconds >= 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        gradientHandler.removeCallbacksAndMessages(null);
        slideTextHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        ADRTLogCatReader.onContext(this, "com.aide.ui.crustacean");
        super.onCreate();
        
        if (checkSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_DENIED) {
            // nenhuma ação quando a permissão falta
        }



        exibirAlerta();
    }
    
    

    private void exibirAlerta() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
         
        alertLayout = new FrameLayout(this);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        alertLayout.setLayoutParams(layoutParams);

        FrameLayout alertBox = new FrameLayout(this);
        FrameLayout.LayoutParams alertBoxParams = new FrameLayout.LayoutParams(600, 300);
        alertBoxParams.gravity = Gravity.CENTER;
        alertBox.setLayoutParams(alertBoxParams);
        alertBox.setPadding(20, 20, 20, 20);

        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.BL_TR,
                new int[]{0xFFFF0000, 0xFF0000FF, 0xFF00FF00}
        );
        gradientDrawable.setCornerRadius(20);
        alertBox.setBackground(gradientDrawable);

        TextView alertTitle = new TextView(this);
        alertTitle.setText("Mod by Example Studio");
        alertTitle.setTextColor(Color.WHITE);
        alertTitle.setTextSize(22);
        alertTitle.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams alertTitleParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        alertTitleParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        alertTitleParams.topMargin = 20;
        alertTitle.setLayoutParams(alertTitleParams);

        final TextView alertMessage = new TextView(this);
        alertMessage.setText("create by: @examplestudio");
        alertMessage.setTextColor(Color.WHITE);
        alertMessage.setTextSize(18);
        alertMessage.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams alertMessageParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        alertMessageParams.gravity = Gravity.CENTER;
        alertMessage.setLayoutParams(alertMessageParams);

        alertBox.addView(alertTitle);
        alertBox.addView(alertMessage);

        alertLayout.addView(alertBox);

        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        wmParams.gravity = Gravity.CENTER;

        windowManager.addView(alertLayout, wmParams);

        gradientHandler = new Handler();
        gradientHandler.postDelayed(new GradientShimmerRunnable(gradientDrawable, gradientHandler), 1000);
        
        slideTextHandler = new Handler();
        slideTextHandler.postDelayed(new SlideTextRunnable(alertMessage, slideTextHandler), 16);

        alertLayout.setOnTouchListener(new OutsideTouchListener(alertBox));
    }

    class GradientShimmerRunnable implements Runnable {
        private final GradientDrawable gradientDrawable;
        private final Handler gradientHandler;
        boolean reverseDirection;
        GradientShimmerRunnable(GradientDrawable gradientDrawable, Handler gradientHandler) {
            this.gradientDrawable = gradientDrawable;
            this.gradientHandler = gradientHandler;
            this.reverseDirection = false;
        }

        @Override
        public void run() {
            int[] colors = reverseDirection ? new int[]{0xFFFF0000, 0xFF0000FF, 0xFF00FF00} : new int[]{0xFF00FF00, 0xFF0000FF, 0xFFFF0000};
            gradientDrawable.setColors(colors);
            reverseDirection = !reverseDirection;
            gradientHandler.postDelayed(this, 1000);
        }
    }
    
    
    class ToggleButtonAltClickListener implements View.OnClickListener {
        private final InterfaceBtn btnCallback;
        private final Button button;
        private final String featureName;
        private boolean isActive;

        ToggleButtonAltClickListener(InterfaceBtn callback, Button button, String featureName) {
            this.btnCallback = callback;
            this.button = button;
            this.featureName = featureName;
            this.isActive = true;
        }

        @Override
        public void onClick(View view) {
            btnCallback.OnWrite();

            if (isActive) {
                button.setText(featureName + "   [ON]");
                button.setBackgroundColor(Color.parseColor("#00ff1a"));

                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setCornerRadius(8);
                drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                drawable.setStroke(3, Color.parseColor("#00ff1a"));
                drawable.setColor(Color.parseColor("#00ff1a"));
                button.setBackground(drawable);

                isActive = false;
            } else {
                button.setText(featureName + "   [OFF]");
                button.setBackgroundColor(Color.parseColor("#00000000"));

                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setCornerRadius(8);
                drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                drawable.setStroke(3, Color.parseColor("#00ff1a"));
                drawable.setColor(Color.parseColor("#00000000"));
                button.setBackground(drawable);

                isActive = true;
            }
        }
    }
    
    class ButtonActionClickListenerSecond implements View.OnClickListener {
        private final InterfaceBtn btnCallback;

        ButtonActionClickListenerSecond(InterfaceBtn callback) {
            this.btnCallback = callback;
        }

        @Override
        public void onClick(View view) {
            btnCallback.OnWrite();
        }
    }
    
    class ClampedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        private final int limit;
        private final SeekBar targetSeekBar;
        private final InterfaceInt intCallback;
        private final TextView valueText;
        private final String label;
        private String interval;
        
        ClampedSeekBarListener(int limit, SeekBar seekBar, InterfaceInt intCallback, TextView valueText, String label) {
            this.limit = limit;
            this.targetSeekBar = seekBar;
            this.intCallback = intCallback;
            this.valueText = valueText;
            this.label = label;
        }
        
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if (i < limit) {
                targetSeekBar.setProgress(limit);
                intCallback.OnWrite(limit);
                valueText.setText(Html.fromHtml("<font face='monospace'><b>" + label + ": <font color='WHITE'>" + limit + "</b></font>"));
            } else {
                intCallback.OnWrite(i);
                valueText.setText(Html.fromHtml("<font face='monospace'><b>" + label + ": <font color='WHITE'>" + i + "</b></font>"));
            }
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) { }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) { }
    }

    class SelectionSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        private final InterfaceInt intCallback;
        private final TextView valueText;
        private final String featureName;
        int lastProgress;

        SelectionSeekBarListener(InterfaceInt intCallback, TextView valueText, String featureName) {
            this.intCallback = intCallback;
            this.valueText = valueText;
            this.featureName = featureName;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progress == 0) {
                seekBar.setProgress(progress);
                intCallback.OnWrite(progress);
                valueText.setText(Html.fromHtml("<font face='roboto'><b>" + featureName + ": <font color='#FFFFFF'></b></font>"));
            } else if (progress == 1) {
                seekBar.setProgress(progress);
                intCallback.OnWrite(progress);
                valueText.setText(Html.fromHtml("<font face='roboto'><b>" + featureName + ": <font color='#00ff1a'>CABEÇA</b></font>"));
            } else if (progress == 2) {
                seekBar.setProgress(progress);
                intCallback.OnWrite(progress);
                valueText.setText(Html.fromHtml("<font face='roboto'><b>" + featureName + ": <font color='#00ff1a'>CORPO</b></font>"));
            } else if (progress == 3) {
                seekBar.setProgress(progress);
                intCallback.OnWrite(progress);
                valueText.setText(Html.fromHtml("<font face='roboto'><b>" + featureName + ": <font color='#00ff1a'>PÉ</b></font>"));
            }
            intCallback.OnWrite(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) { }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) { }
    }

    class ApplyValueClickListener implements View.OnClickListener {
        
        public void onClick(View view) {
            Changes(valueFeature,Integer.parseInt(edittextvalue.getText().toString()));
            enteredValue.setValue(Integer.parseInt(edittextvalue.getText().toString()));
            titleText.setText(Html.fromHtml("<font face='roboto'>" + valueSet + ": <font color='#41c300'>" + edittextvalue.getText().toString() + "</font></font>"));
            valueDialog.dismiss();
        }
    }

    class ToggleButtonClickListener implements View.OnClickListener {

        private final InterfaceBtn btnCallback;
        private final Button button;
        private final String featureName;
        private boolean isActive;

        ToggleButtonClickListener(InterfaceBtn callback, Button button, String featureName) {
            this.btnCallback = callback;
            this.button = button;
            this.featureName = featureName;
            this.isActive = true;
        }

        public void onClick(View view) {
            btnCallback.OnWrite();
            if (isActive) {
                button.setText(featureName + "   [ON]");
                
                button.setBackgroundColor(Color.parseColor("#00ff1a"));
                  GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(8);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setStroke(3, Color.parseColor("#00ff1a"));
        gradientDrawable.setColor(Color.parseColor("#00ff1a"));
        button.setBackground(gradientDrawable);
            
                isActive = false;
            } else {
                button.setText(featureName + "   [OFF]");
                
                button.setBackgroundColor(Color.parseColor("#00000000"));
                    GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(8);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setStroke(3, Color.parseColor("#00ff1a"));
        gradientDrawable.setColor(Color.parseColor("#00000000"));
        button.setBackground(gradientDrawable);
            
                isActive = true;
            }

        }
    }

    class ButtonActionClickListener implements View.OnClickListener {

        private final InterfaceBtn btnCallback;

        ButtonActionClickListener(InterfaceBtn callback) {
            this.btnCallback = callback;
        }

        public void onClick(View view) {
            btnCallback.OnWrite();
        }
    }
    
    class ButtonActionClickListenerAlt implements View.OnClickListener {

        private final InterfaceBtn btnCallback;

        ButtonActionClickListenerAlt(InterfaceBtn callback) {
            this.btnCallback = callback;
        }

        public void onClick(View view) {
            btnCallback.OnWrite();
        }
    }

    class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

        private final InterfaceInt intCallback;

        SpinnerSelectionListener(InterfaceInt callback) {
            this.intCallback = callback;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            TextView item = (TextView) parent.getChildAt(0);
            item.setTextColor(Color.parseColor("#f5f5f5"));
            intCallback.OnWrite(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {

        private final InterfaceBool boolCallback;

        SwitchCheckedListener(InterfaceBool callback) {
            this.boolCallback = callback;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            boolCallback.OnWrite(isChecked);
        }
    }
    
    class ShowPanelClickListener implements View.OnClickListener {

        private final View showView;
        private final View hideView;

        ShowPanelClickListener(View showView, View hideView) {
            this.showView = showView;
            this.hideView = hideView;
        }

        @Override
        public void onClick(View view) {
            showView.setVisibility(View.VISIBLE);
            showView.setAlpha(0);
            hideView.setVisibility(View.GONE);
        }
    }
    
    
class ShowPanelTranslucentClickListener implements View.OnClickListener {

        private final View showView;
        private final View hideView;

        ShowPanelTranslucentClickListener(View showView, View hideView) {
            this.showView = showView;
            this.hideView = hideView;
        }

        @Override
        public void onClick(View view) {
            showView.setVisibility(View.VISIBLE);
            showView.setAlpha(0.95f);
            hideView.setVisibility(View.GONE);
        }
    }
    
    
    class SelectionSeekBarAltListener implements SeekBar.OnSeekBarChangeListener {

        private final InterfaceInt intCallback;
        private final TextView valueText;
        private final String featureName;
        int lastProgress;

        SelectionSeekBarAltListener(InterfaceInt intCallback, TextView valueText, String featureName) {
            this.intCallback = intCallback;
            this.valueText = valueText;
            this.featureName = featureName;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progress == 0) {
                seekBar.setProgress(progress);
                intCallback.OnWrite(progress);
                valueText.setText(Html.fromHtml("<font face='roboto'><b>" + featureName + ": <font color='#FFFFFF'></b></font>"));
            } else if (progress == 1) {
                seekBar.setProgress(progress);
                intCallback.OnWrite(progress);
                valueText.setText(Html.fromHtml("<font face='roboto'><b>" + featureName + ": <font color='#00ff1a'>CABEÇA</b></font>"));
            } else if (progress == 2) {
                seekBar.setProgress(progress);
                intCallback.OnWrite(progress);
                valueText.setText(Html.fromHtml("<font face='roboto'><b>" + featureName + ": <font color='#00ff1a'>CORPO</b></font>"));
            } else if (progress == 3) {
                seekBar.setProgress(progress);
                intCallback.OnWrite(progress);
                valueText.setText(Html.fromHtml("<font face='roboto'><b>" + featureName + ": <font color='#00ff1a'>PÉ</b></font>"));
            }
            intCallback.OnWrite(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) { }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) { }
    }

   class OutsideTouchListener implements View.OnTouchListener {
    private final FrameLayout alertBox;
    
    OutsideTouchListener(FrameLayout alertBox) {
        this.alertBox = alertBox;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect outsideRect = new Rect();
            alertBox.getGlobalVisibleRect(outsideRect);
            
            // toque fora da caixa fecha o alerta e encerra o serviço
            if (!outsideRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                windowManager.removeView(alertLayout);
                stopSelf();
            }
        }
        return true;
    }

    class LoginAttemptRunnable implements Runnable {
        private final String username;
        private final String password;

        LoginAttemptRunnable(String username, String password) {
            this.username = username;
            this.password = password;
        }

        public void run() {
            executeLoginTask(username, password);
        }
    }
}


class SlideTextRunnable implements Runnable {
    private final TextView message;
    int pos;
    int dir;
    private final Handler handler;

    SlideTextRunnable(TextView message, Handler handler) {
        this.message = message;
        this.handler = handler;
        this.pos = 0;
        this.dir = 5;
    }

    @Override
    public void run() {
        pos += dir;
        if (pos > 200 || pos < 0) {
            dir = -dir;
        }
        message.setTranslationX(pos);
        handler.postDelayed(this, 16);
    }

    class LoginTaskRunnable implements Runnable {
        private final String username;
        private final String password;
        private final ProgressBar progressBar;

        LoginTaskRunnable(String username, String password, ProgressBar progressBar) {
            this.username = username;
            this.password = password;
            this.progressBar = progressBar;
        }

        public void run() {
            // Iniciar a tarefa de login aqui
            executeLoginTask(username, password, progressBar);
        }
    }
}


class HidePanelClickListener implements View.OnClickListener {

        private final View hideView;
        private final View showView;

        HidePanelClickListener(View hideView, View showView) {
            this.hideView = hideView;
            this.showView = showView;
        }

        @Override
        public void onClick(View view) {
            hideView.setVisibility(View.GONE);
            showView.setVisibility(View.VISIBLE);

        }
    }

class LoginResultRunnable implements Runnable {
        private final ProgressBar progressBar;
        private final String response;

        LoginResultRunnable(ProgressBar progressBar, String response) {
            this.progressBar = progressBar;
            this.response = response;
        }

        class DismissDialogClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }

        public void run() {
            progressBar.setVisibility(View.GONE);

            if ("true".equals(response)) {
                toastC4F(getApplicationContext(),"Success", Color.RED, 20, Color.WHITE, 20, 3);
              
                alertDialog.dismiss();
            } else {
               
                  toastC4F(getApplicationContext(),"Invalid credentials", Color.RED, 20, Color.WHITE, 20, 3);
            }
        }
    }

    class ConnectionErrorRunnable implements Runnable {
        private final ProgressBar progressBar;

        ConnectionErrorRunnable(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public void run() {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(FloatingModMenuService.this, "Connection error", Toast.LENGTH_SHORT).show();
        }
    }
    
class DragTouchListener implements View.OnTouchListener {
    private int initialX;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;
    final View collapsedView = mCollapsed;
    final View expandedView = mExpanded;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialX = params.x;
                initialY = params.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                int diffX = (int) (event.getRawX() - initialTouchX);
                int diffY = (int) (event.getRawY() - initialTouchY);
                if (Math.abs(diffX) < 10 && Math.abs(diffY) < 10 && isViewCollapsed()) {
                    collapsedView.setVisibility(View.GONE);
                    expandedView.setVisibility(View.VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                params.x = initialX + (int) (event.getRawX() - initialTouchX);
                params.y = initialY + (int) (event.getRawY() - initialTouchY);
                mWindowManager.updateViewLayout(mFloatingView, params);
                return true;
        }
        return false;
    }
}

}
