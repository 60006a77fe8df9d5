/*
 * Adds two views to the given RelativeLayout: a zero-size anchor centred in it and a vertical pin,
 * a text bubble over the origin icon, laid out directly above the anchor so the pin's bottom edge
 * meets the layout's centre. newInstance builds the views and applies criteria when given; show
 * rewrites the text, bubble visibility and click handling; hide collapses the whole pin; destroy
 * detaches both views from the parent. The views are made once and reused for every later show.
 */
package com.didi.echo.component.departure.overlay;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.echo.R;

/**
 * The pickup pin drawn in the map overlay: the pin's foot at the overlay's centre (the map's centre), and
 * above it the bubble the criteria describe.
 */
public class DepartureOverlay {
    private final RelativeLayout parent;
    private final View center;
    private final LinearLayout pin;
    private final TextView bubble;

    private DepartureOverlay(Context context, RelativeLayout parent) {
        this.parent = parent;
        // The anchor needs an id because the pin's ABOVE rule refers to it by that id.
        center = new View(context);
        center.setId(R.id.departure_overlay_center);
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(0, 0);
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parent.addView(center, centerParams);

        pin = new LinearLayout(context);
        pin.setOrientation(LinearLayout.VERTICAL);
        pin.setGravity(Gravity.CENTER_HORIZONTAL);
        bubble = new TextView(context);
        bubble.setBackgroundResource(R.color.home_bubble);
        bubble.setTextColor(context.getResources().getColor(R.color.ub__white));
        // 8 dp in pixels: at density 2.0 this is 16 px left and right and 8 px top and bottom.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        bubble.setPadding(padding, padding / 2, padding, padding / 2);
        pin.addView(bubble);
        ImageView foot = new ImageView(context);
        foot.setImageResource(R.drawable.departure_map_origin);
        pin.addView(foot);
        RelativeLayout.LayoutParams pinParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pinParams.addRule(RelativeLayout.ABOVE, R.id.departure_overlay_center);
        pinParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parent.addView(pin, pinParams);
    }

    /**
     * Without criteria the pin still appears, since views start visible, with an empty bubble, and
     * isShowing reports true.
     */
    public static DepartureOverlay newInstance(Context context, RelativeLayout overlayView, DepartureCriteria criteria) {
        DepartureOverlay overlay = new DepartureOverlay(context, overlayView);
        if (criteria != null) {
            overlay.show(criteria);
        }
        return overlay;
    }

    public void show(final DepartureCriteria criteria) {
        // ETA text joins title and unit with no space, so "3" and "min" give "3min"; a null part
        // turns into the text null through string concatenation.
        String text = criteria.getType() == DepartureCriteria.TYPE_ETA ? criteria.getTitle() + criteria.getUnit()
                : criteria.getType() == DepartureCriteria.TYPE_MESSAGE ? criteria.getMessage() : criteria.getTitle();
        bubble.setText(text);
        // Empty text hides only the bubble; the icon stays visible.
        bubble.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // Replaces any earlier listener, so criteria without a listener drop the previous one.
        pin.setOnClickListener(criteria.getClickListener());
        pin.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Only the pin is hidden; the anchor stays, so a later show puts the pin back in the same
        // place.
        pin.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return pin.getVisibility() == View.VISIBLE;
    }

    /**
     * After this, show and hide still change the views, but they are no longer in the parent.
     */
    public void destroy() {
        parent.removeView(pin);
        parent.removeView(center);
    }
}
