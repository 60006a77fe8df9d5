/*
 * Binds toast content into inflated layouts, maps icon types to drawables, and hides every icon or
 * text view that has nothing to show.
 */
package com.didi.echo.pop.toast;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.echo.pop.R;

/**
 * Fills the toast layouts: v_toast_simple (icon or spinner, message) for progress and simple
 * toasts, v_toast_complex (icon, title, message) for complex ones.
 */
class ToastViewBinder {

    void bindProgress(View view, ToastParams params) {
        view.findViewById(R.id.toast_progress).setVisibility(View.VISIBLE);
        // A progress toast shows the spinner in place of the icon.
        view.findViewById(R.id.toast_icon).setVisibility(View.GONE);
        setText(view, R.id.toast_message, params.getText());
    }

    void bindSimple(View view, SimpleParams params) {
        view.findViewById(R.id.toast_progress).setVisibility(View.GONE);
        // No icon type means no icon; simpleIcon is only consulted otherwise, since a switch on a
        // null enum would throw.
        setIcon(view, params.getIconType() == null ? null : simpleIcon(view, params));
        setText(view, R.id.toast_message, params.getMessage());
    }

    void bindComplex(View view, ComplexParams params) {
        Drawable icon = null;
        // Only CUSTOM_ICON, SUCCESS and TIME give an icon; any other type, or null, leaves the
        // icon hidden.
        if (params.getIconType() == ComplexParams.IconType.CUSTOM_ICON) {
            icon = params.getIcon();
        } else if (params.getIconType() == ComplexParams.IconType.SUCCESS) {
            icon = view.getResources().getDrawable(R.drawable.common_toast_icon_complete);
        } else if (params.getIconType() == ComplexParams.IconType.TIME) {
            icon = view.getResources().getDrawable(R.drawable.toast_icon_time);
        }
        setIcon(view, icon);
        setText(view, R.id.toast_title, params.getTitle());
        setText(view, R.id.toast_message, params.getMessage());
    }

    private static Drawable simpleIcon(View view, SimpleParams params) {
        switch (params.getIconType()) {
            case SUCCESS:
                return view.getResources().getDrawable(R.drawable.common_toast_icon_complete);
            case ERROR:
                return view.getResources().getDrawable(R.drawable.common_toast_icon_error);
            case NOTICE:
                return view.getResources().getDrawable(R.drawable.common_toast_icon_info);
            // Any type other than SUCCESS, ERROR and NOTICE uses the caller's own drawable, which
            // may be null and then hides the icon.
            default:
                return params.getIcon();
        }
    }

    private static void setIcon(View view, Drawable icon) {
        ImageView iconView = (ImageView) view.findViewById(R.id.toast_icon);
        iconView.setImageDrawable(icon);
        // Without a drawable the icon view takes no space.
        iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
    }

    private static void setText(View view, int id, String text) {
        TextView textView = (TextView) view.findViewById(id);
        textView.setText(text);
        // Null or empty text collapses the line, so a complex toast without a title shows only its
        // message.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
