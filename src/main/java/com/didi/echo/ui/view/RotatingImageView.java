/*
 * Progress spinner image that turns without stopping while visible and stops when hidden.
 * Construction sets the drawable and builds an endless linear rotation animator. setVisibility
 * then starts or cancels that animator to match the new visibility.
 */
package com.didi.echo.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.didi.echo.R;

public class RotatingImageView extends ImageView{

    private ObjectAnimator rotationAnimator;

    public RotatingImageView(Context context) {
        this(context, null);
    }

    public RotatingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    private void initAnimation() {
        setImageResource(R.drawable.toast_simple_progress);
        // Animates the rotation property from 0 to 360 degrees. With the 1000 ms duration and
        // linear interpolator, that is a steady 360 degrees per second, jumping back to 0 after
        // each turn.
        rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 360);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setDuration(1000);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // Runs after the XML attributes are applied, so a view declared gone or invisible does not
        // spin until setVisibility(VISIBLE).
        if (getVisibility() == VISIBLE) {
            rotationAnimator.start();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // The isRunning check avoids jumping back to 0 degrees when VISIBLE is set again
            // mid-turn. A start after a cancel begins from 0.
            if (!rotationAnimator.isRunning()) {
                rotationAnimator.start();
            }
        } else {
            // Both INVISIBLE and GONE cancel, leaving the image at whatever angle it had reached.
            if (rotationAnimator.isRunning()) {
                rotationAnimator.cancel();
            }
        }
    }
}
