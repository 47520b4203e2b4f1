/*
 * A RelativeLayout that inflates a notification layout into itself on construction, then slides
 * its main column with a one-second translationX animation. After HIDE_DELAY it runs HideRunnable
 * to set that column GONE.
 */
package com.valdedor.alert.notify;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.rrsystems.utilsplus.android.R;

/**
 * Inflates the custom notification layout into itself, shifts its main column, and hides that
 * column after HIDE_DELAY milliseconds.
 */
public class mmoudyAlert extends RelativeLayout {
    /**
     * In milliseconds: the column disappears ten seconds after construction.
     */
    private final int HIDE_DELAY = 10000;
    private LinearLayout base;

    private Context context;
    public mmoudyAlert(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View.inflate(getContext(), R.layout.notification_template_big_media_narrow_custom, this);

        base = findViewById(R.id.notification_main_column_container_custom);
        // With a single float value, translationX animates from its current value to 1 pixel over
        // 1000 ms.
        mmoudyAnimator(base, "translationX", 1, 1000);
        base.setVisibility(View.VISIBLE);

        // Handler() binds to the constructing thread's looper, so HideRunnable runs on that same
        // thread.
        new android.os.Handler().postDelayed(
                new HideRunnable(),
                HIDE_DELAY);
    }

    public void mmoudyAnimator(View view, String propertyName, double value, double duration){
        ObjectAnimator animator = new ObjectAnimator();
        animator.setTarget(view);
        animator.setPropertyName(propertyName);
        animator.setFloatValues((float)value);
        animator.setDuration((long) duration);
        animator.start();
    }
    class HideRunnable implements Runnable {
        @Override
        public void run() {
            base.setVisibility(View.GONE);
        }
    }
}
