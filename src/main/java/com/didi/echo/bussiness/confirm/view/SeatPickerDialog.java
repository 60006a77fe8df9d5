/*
 * Builds a full-width dialog anchored to the bottom of the screen and shows it as soon as it is
 * constructed. Callers therefore fill the visible dialog afterwards with setSeats, setTitle,
 * setSubtitle and setListener. Closing goes through two paths. The cancel button and a back press
 * both go through cancel(), whose OnCancelListener reports onCancel. A seat tap goes through
 * dismiss() and reports only onSeatSelected.
 */
package com.didi.echo.bussiness.confirm.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.echo.R;

import java.util.List;

/**
 * The car-pool seat picker: a bottom dialog with one button for each seat count offered. It shows itself
 * when created; a tap reports the index of the count in the list given to setSeats, and closing it
 * reports onCancel.
 */
public class SeatPickerDialog extends Dialog {

    /**
     * Both callbacks run on the dialog's UI thread, and at most one of them fires for each close.
     */
    public interface SeatPickerListener {
        void onSeatSelected(int index);

        void onCancel();
    }

    private final TextView titleView;
    private final TextView subtitleView;
    private final LinearLayout seatsView;
    private SeatPickerListener listener;

    public SeatPickerDialog(Context context) {
        super(context, R.style.EchoDialog);
        setContentView(R.layout.echo_seat_picker_dialog);
        titleView = (TextView) findViewById(R.id.echo_seat_picker_title);
        subtitleView = (TextView) findViewById(R.id.echo_seat_picker_subtitle);
        seatsView = (LinearLayout) findViewById(R.id.echo_seat_picker_seats);
        // The button calls cancel() rather than dismiss() so that the OnCancelListener below runs
        // and the listener hears onCancel.
        findViewById(R.id.echo_seat_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface dialog) {
                // The dialog is already shown before setListener can run, so a cancel that comes
                // that early finds no listener and reports nothing.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        Window win = getWindow();
        // The window is as wide as the display in pixels, so on a 1080-pixel-wide screen it is
        // 1080 pixels wide.
        win.getAttributes().width = context.getResources().getDisplayMetrics().widthPixels;
        win.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.getAttributes().gravity = Gravity.BOTTOM;
        win.getAttributes().windowAnimations = R.style.echo_select_seat_dialog_anim;
        // Showing the dialog here means the seat list stays empty until setSeats runs.
        show();
    }

    public void setListener(SeatPickerListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the seat rows from scratch, so repeated calls replace the rows instead of adding to
     * them. Each element is formatted into echo_seat_count, and its position is captured in index.
     * For example, [1, 2] gives two rows that report 0 and 1.
     */
    public void setSeats(List seats) {
        seatsView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < seats.size(); i++) {
            final int index = i;
            TextView seat = (TextView) inflater.inflate(R.layout.echo_seat_picker_item, seatsView, false);
            seat.setText(getContext().getString(R.string.echo_seat_count, seats.get(i)));
            seat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss() does not run the OnCancelListener, so a seat tap reports only
                    // onSeatSelected. The dialog is already closing when the listener runs.
                    dismiss();
                    if (listener != null) {
                        listener.onSeatSelected(index);
                    }
                }
            });
            seatsView.addView(seat);
        }
    }

    /**
     * Writes into the layout's title view instead of the window title that Dialog would otherwise
     * use.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
    }
}
