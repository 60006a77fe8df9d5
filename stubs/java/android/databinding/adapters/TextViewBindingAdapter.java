// Stands in for the databinding runtime's TextViewBindingAdapter: sets a bound text only when it changed.
package android.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    private TextViewBindingAdapter() {
    }

    public static void setText(TextView view, CharSequence text) {
        // Unlike the runtime's adapter, null text on an already empty view still calls setText
        // here.
        if (!TextUtils.equals(view.getText(), text)) {
            view.setText(text);
        }
    }
}
