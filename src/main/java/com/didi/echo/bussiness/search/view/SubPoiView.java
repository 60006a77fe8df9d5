/*
 * Shows up to six sub-address labels in two rows of three, inflated from R.layout.v_sub_poi.
 * setAddresses fills the labels in order, decides which labels and rows are visible, and binds
 * each label's click to the shared OnItemClickListener. The address list survives view recreation
 * through SavedState, and restoring it runs setAddresses again so the labels and listeners are
 * rebuilt.
 */
package com.didi.echo.bussiness.search.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.next.psnger.model.Address;

import java.util.ArrayList;

/**
 * 子POI列表
 */
public class SubPoiView extends LinearLayout {
    /**
     * When there are more than three addresses, the bottom row is shown.
     */
    private final int bottomRowLimit = 3;

    private TextView tvTopLeft;
    private TextView tvTopMiddle;
    private TextView tvTopRight;

    private ViewGroup layoutBottom;
    private TextView tvBottomLeft;
    private TextView tvBottomMiddle;
    private TextView tvBottomRight;

    private ArrayList<Address> addresses;
    private OnItemClickListener itemClickListener;

    public SubPoiView(final Context context) {
        this(context, null);
    }

    public SubPoiView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(final Context context) {
        setOrientation(VERTICAL);

        // Passing this as root attaches the inflated children to this view, and inflate returns
        // this.
        final View view = LayoutInflater.from(context).inflate(R.layout.v_sub_poi, this);

        layoutBottom = (ViewGroup) view.findViewById(R.id.layout_bottom);

        tvTopLeft = (TextView) view.findViewById(R.id.tv_top_left);
        tvTopMiddle = (TextView) view.findViewById(R.id.tv_top_middle);
        tvTopRight = (TextView) view.findViewById(R.id.tv_top_right);

        tvBottomLeft = (TextView) view.findViewById(R.id.tv_bottom_left);
        tvBottomMiddle = (TextView) view.findViewById(R.id.tv_bottom_middle);
        tvBottomRight = (TextView) view.findViewById(R.id.tv_bottom_right);
    }

    /**
     * The listener is read when a click happens, so it can be set before or after setAddresses.
     */
    public void setOnItemClickLister(final OnItemClickListener l) {
        itemClickListener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(Address address, int index);
    }

    public void setAddresses(final ArrayList<Address> addr) {
        addresses = addr;
        // A null or empty list hides the whole view, and the labels keep their old text and
        // listeners.
        if (addr == null || addr.size() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // The order here maps address index to label: 0 to 2 go to the top row and 3 to 5 to
            // the bottom row. Addresses past the sixth are never shown.
            final ArrayList<TextView> tvArray = new ArrayList<TextView>();
            tvArray.add(tvTopLeft);
            tvArray.add(tvTopMiddle);
            tvArray.add(tvTopRight);
            tvArray.add(tvBottomLeft);
            tvArray.add(tvBottomMiddle);
            tvArray.add(tvBottomRight);

            final int tvLen = tvArray.size();
            final int addrLen = addr.size();
            for (int i = 0; i < tvLen; i++) {
                final TextView tvTmp = tvArray.get(i);
                // For example, with four addresses labels 0 to 3 are filled, labels 4 and 5 are
                // hidden, and the bottom row shows because 4 > 3.
                if (i <= addrLen - 1) {
                    final Address address = addr.get(i);
                    // A null entry shows empty text, but its label still reacts to clicks and
                    // reports a null address.
                    tvTmp.setText((address != null ? address.getDisplayname() : ""));
                    tvTmp.setVisibility(VISIBLE);
                    // The index is copied into a final local so the anonymous listener can report
                    // it.
                    final int position = i;
                    tvTmp.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(final View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(address, position);
                            }
                        }
                    });
                } else {
                    // INVISIBLE keeps the label's space in its row, and clearing the listener
                    // stops a click from reporting an address bound earlier.
                    tvTmp.setVisibility(INVISIBLE);
                    tvTmp.setOnClickListener(null);
                }
            }
            // Three addresses hide the bottom row with GONE, and four or more show it.
            layoutBottom.setVisibility(addrLen > bottomRowLimit ? VISIBLE : GONE);
        }
    }

    /**
     * 保持子Poi的列表
     */
    public static class SavedState extends BaseSavedState {
        /**
         * The list goes through writeSerializable, so every Address in it must be serializable for
         * saving to succeed.
         */
        ArrayList<Address> addresses;

        SavedState(final Parcelable superState) {
            super(superState);
        }

        /**
         * Reads must follow the write order in writeToParcel: the parent state first, then the
         * address list.
         */
        private SavedState(final Parcel in) {
            super(in);
            addresses = (ArrayList<Address>) in.readSerializable();
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            out.writeSerializable(addresses);
        }

        /**
         * Android uses this static CREATOR to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(final Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SubPoiView.SavedState ss = new SubPoiView.SavedState(superState);
        // The state holds the same list object as the view, not a copy.
        ss.addresses = addresses;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // State that was not saved by this class goes straight to the parent.
        if (!(state instanceof SubPoiView.SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        final SubPoiView.SavedState ss = (SubPoiView.SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // 恢复子Poi的列表
        final ArrayList<Address> addresses = ss.addresses;
        // A null restored list hides the view, the same as in setAddresses.
        setAddresses(addresses);
    }
}
