/*
 * Provides a button that, when clicked, opens a 400 by 400 popup for adding or subtracting two
 * integers typed in hex, octal or decimal, and shows the result as upper-case hex. showPopup
 * builds the whole view tree in code and stores the input fields, operator label, result label and
 * popup in fields, which the inner listener classes read when their events arrive. Long presses
 * copy the result to the clipboard or paste into a field, and each is confirmed by a short message
 * popup. The chosen operator lives on the button, so it carries over from one popup to the next.
 */
package com.galletro.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class FloatingCalculatorButton extends Button {

    /**
     * Only showPopup assigns these, and listeners read them when an event arrives, so they act on
     * the most recently built popup.
     */
    private EditText editText1, editText2;
    private TextView resultView, toggleOperator;
    /**
     * True means +, false means -. ToggleOperatorListener flips it and showPopup never resets it.
     */
    private boolean isAddition = true;
    /**
     * Holds the most recently shown popup; the close and drag listeners act on whatever it points
     * to at event time.
     */
    private PopupWindow popupWindow;
    private View popupView;
    /**
     * Window offset and raw screen touch point captured on ACTION_DOWN, used as the base for every
     * ACTION_MOVE that follows.
     */
    private float initialX, initialY, touchX, touchY;
    private float lastX, lastY;

    public FloatingCalculatorButton(Context context) {
        super(context);
        init();
    }

    public FloatingCalculatorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatingCalculatorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors funnel here, so the label and click handler are the same however the
     * view is created, including inflation from XML.
     */
    private void init() {
        setText("Calculator hex");
        setOnClickListener(new OpenPopupListener());
    }

    class OpenPopupListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showPopup();
        }
    }

    private void showPopup() {
        Context context = getContext();
        
        FrameLayout popupLayout = new FrameLayout(context);
        // The frame is 400 by 400 and its rows are placed by top margin alone: title bar at 0,
        // inputs at 100, buttons at 200 and result at 300, each 80 tall, so the last row ends at
        // 380.
        FrameLayout.LayoutParams popupParams = new FrameLayout.LayoutParams(400, 400);
        popupLayout.setLayoutParams(popupParams);
        popupLayout.setBackgroundColor(0xFFCCCCCC); 

        LinearLayout topPanel = new LinearLayout(context);
        topPanel.setBackgroundColor(0xFF444444); 
        topPanel.setGravity(Gravity.CENTER_VERTICAL);
        // 320 wide so that the 80-wide close button at the top right fills the remaining 400 - 320
        // = 80 pixels of the first row.
        FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(320, 80); 
        topParams.topMargin = 0; 
        topPanel.setLayoutParams(topParams);

        TextView titleView = new TextView(context);
        titleView.setText("Calculator (HEX)");
        titleView.setTextColor(0xFFFFFFFF); 
        titleView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleParams);
        topPanel.addView(titleView);

        Button closeButton = new Button(context);
        closeButton.setText("X");
        // The close button is added to the frame, not to topPanel, so this gravity places it over
        // the right end of the title row.
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(80, 80);
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        closeButton.setLayoutParams(closeParams);
        closeButton.setOnClickListener(new ClosePopupListener());
        // Only the title bar takes drag touches, so the fields and buttons below keep their own
        // click handling.
        topPanel.setOnTouchListener(new PopupDragListener());

        LinearLayout inputLayout = new LinearLayout(context);
        inputLayout.setOrientation(LinearLayout.HORIZONTAL);
        inputLayout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams inputParams = new FrameLayout.LayoutParams(400, 80);
        inputParams.topMargin = 100; 
        inputLayout.setLayoutParams(inputParams);

        // Two 120-wide fields plus the 60-wide operator make 300 pixels, centred in the 400-wide
        // input row.
        editText1 = createEditableField();
        editText2 = createEditableField();

        toggleOperator = new TextView(context);
        // The operator kept from the last popup.
        toggleOperator.setText(isAddition ? "+" : "-");
        toggleOperator.setGravity(Gravity.CENTER);
        toggleOperator.setWidth(60);
        toggleOperator.setOnClickListener(new ToggleOperatorListener());
        inputLayout.addView(editText1);
        inputLayout.addView(toggleOperator);
        inputLayout.addView(editText2);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(400, 80);
        buttonParams.topMargin = 200; 
        buttonLayout.setLayoutParams(buttonParams);

        Button clearButton = new Button(context);
        // Labelled 0x because it resets both fields to that prefix rather than emptying them.
        clearButton.setText("0x");
        clearButton.setOnClickListener(new ClearFieldsListener());

        Button calculateButton = new Button(context);
        calculateButton.setText("=");
        calculateButton.setOnClickListener(new CalculateListener());

        buttonLayout.addView(clearButton);
        buttonLayout.addView(calculateButton);

        resultView = new TextView(context);
        resultView.setText("Result");
        resultView.setGravity(Gravity.CENTER);
        resultView.setTextSize(18);
        resultView.setTextColor(0xFF000000); 
        FrameLayout.LayoutParams resultParams = new FrameLayout.LayoutParams(400, 80);
        resultParams.topMargin = 300; 
        resultView.setLayoutParams(resultParams);
        resultView.setOnLongClickListener(new CopyResultListener());

        popupLayout.addView(topPanel);
        popupLayout.addView(closeButton);
        popupLayout.addView(inputLayout);
        popupLayout.addView(buttonLayout);
        popupLayout.addView(resultView);

        // Focusable so the edit fields can take keyboard input; the popup is centred with no
        // offset, and this button serves only to supply the window it is attached to.
        popupWindow = new PopupWindow(popupLayout, 400, 400, true); 
        popupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
        popupView = popupLayout;
    }

    class ClosePopupListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
        }
    }

    // Moves the popup while the title bar is dragged.
    class PopupDragListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The popup window's offset, not the content's place inside the popup.
                    WindowManager.LayoutParams position = (WindowManager.LayoutParams) popupWindow.getContentView().getRootView().getLayoutParams();
                    initialX = position.x;
                    initialY = position.y;
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                    // Consuming the down event is needed to receive the move events that follow
                    // it.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Raw screen coordinates are used because the title bar moves with the window,
                    // so view-local coordinates would shift under the finger. Example: offset (0,
                    // 0), finger down at (500, 300) and moved to (560, 340) gives update(60, 40).
                    float deltaX = event.getRawX() - touchX;
                    float deltaY = event.getRawY() - touchY;
                    // Passing -1 for width and height leaves the popup's size unchanged.
                    popupWindow.update((int) (initialX + deltaX), (int) (initialY + deltaY), -1, -1);
                    return true;
            }
            // Up, cancel and any other action are not consumed.
            return false;
        }
    }

    private EditText createEditableField() {
        EditText editText = new EditText(getContext());
        // Plain text rather than a number type, so letters such as A to F and the x of the prefix
        // can be typed; suggestions are off so the keyboard does not alter hex strings.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setWidth(120);
        editText.setTextColor(0xFF000000); 

        // Each field gets its own listener bound to it, so a long press pastes into the field that
        // was pressed.
        editText.setOnLongClickListener(new PasteFieldListener(editText));
        return editText;
    }

    class ToggleOperatorListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            isAddition = !isAddition;
            toggleOperator.setText(isAddition ? "+" : "-");
        }
    }

    class ClearFieldsListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The bare prefix does not decode on its own, so pressing = right after this leaves
            // the last result shown.
            editText1.setText("0x");
            editText2.setText("0x");
        }
    }

    class CalculateListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            calculateResult();
        }
    }

    class CopyResultListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // Copies whatever the label shows, which is the text Result before the first
            // successful calculation.
            copyToClipboard(resultView.getText().toString());
            showPopupMessage("Copied!", v); 
            // Returning true consumes the long press, so no click or context menu follows it.
            return true;
        }
    }

    class PasteFieldListener implements View.OnLongClickListener {
        private final EditText editText;

        PasteFieldListener(EditText editText) {
            this.editText = editText;
        }

        @Override
        public boolean onLongClick(View v) {
            // Consuming the long press keeps the field's own text selection menu from opening as
            // well.
            pasteFromClipboard(editText);
            showPopupMessage("Pasted!", v); 
            return true;
        }
    }

    /**
     * Long.decode accepts "0x", "0X" or "#" for hex, a leading "0" for octal, and plain decimal.
     * Empty or malformed input throws, and the previous result is kept. Inputs and sums wrap at 32
     * bits, and negatives print as two's complement, so 0x1 - 0x2 shows "0xFFFFFFFF", which can be
     * pasted back in.
     */
    private void calculateResult() {
        try {
            // intValue keeps only the low 32 bits, so 0x1FFFFFFFF becomes -1 before the
            // arithmetic.
            int num1 = Long.decode(editText1.getText().toString()).intValue();
            int num2 = Long.decode(editText2.getText().toString()).intValue();
            int result = isAddition ? num1 + num2 : num1 - num2;
            // toHexString prints lower-case digits without leading zeros, hence the upper-casing:
            // 0xA + 0x5 = 15 gives f, shown as 0xF.
            resultView.setText("0x" + Integer.toHexString(result).toUpperCase());
        } catch (Exception e) {
        }
    }

    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // With no clipboard service available the copy is skipped.
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("HEX Result", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    private void pasteFromClipboard(EditText editText) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            // Only the first clip item's text is used, and it replaces the field's whole content.
            editText.setText(clipboard.getPrimaryClip().getItemAt(0).getText());
        }
    }

    private void showPopupMessage(String message, View v) {
        TextView messageView = new TextView(getContext());
        messageView.setText(message);
        messageView.setGravity(Gravity.CENTER);
        messageView.setBackgroundColor(0xFF000000); 
        messageView.setTextColor(0xFFFFFFFF); 
        // The toast-like popup is anchored just below the long-pressed view, takes no focus from
        // the fields and goes after a second.
        PopupWindow popup = new PopupWindow(messageView, 200, 100, false);
        popup.showAsDropDown(v);
        v.postDelayed(new DismissMessageRunnable(popup), 1000);
    }

    /**
     * Holds the popup it was created for, so overlapping messages each dismiss their own window.
     */
    class DismissMessageRunnable implements Runnable {
        private final PopupWindow popup;

        DismissMessageRunnable(PopupWindow popup) {
            this.popup = popup;
        }

        @Override
        public void run() {
            popup.dismiss();
        }
    }
}
