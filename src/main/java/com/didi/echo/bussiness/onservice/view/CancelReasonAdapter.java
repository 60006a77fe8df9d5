/*
 * Supplies cancel-reason rows as rounded buttons for a list widget. A null list yields zero rows.
 * getView reuses recycled rows through the Button stored in the view tag. Each button's background
 * is picked by position, so the rows together look like one rounded block.
 */
package com.didi.echo.bussiness.onservice.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.didi.echo.R;
import com.didi.echo.bussiness.onservice.model.CarCancelReason;

import java.util.List;

public class CancelReasonAdapter extends BaseAdapter {
	private Context context;
	private List<CarCancelReason> reasons;

	public CancelReasonAdapter(Context context, List<CarCancelReason> reasons) {
		this.context = context;
		this.reasons = reasons;
	}

	@Override
	public int getCount() {
		return reasons != null ? reasons.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return reasons != null ? reasons.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Button reasonBtn = null;
		// The Button is kept as the row's tag so that recycled rows skip findViewById. The row is
		// inflated with no parent.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cancel_trip_view, null);
			reasonBtn = (Button) convertView.findViewById(R.id.btn_name);
			convertView.setTag(reasonBtn);
		} else {
			reasonBtn = (Button) convertView.getTag();
		}
		((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		// With several items, the first gets top rounding, the last bottom rounding and the rest
		// middle. For 3 items: row 0 is top, row 1 middle, row 2 bottom. A lone item gets full
		// rounding.
		if (this.getCount() > 1) {
			if (position == 0) {
				reasonBtn.setBackgroundResource(R.drawable.trip_cancel_top_round_bg);
			} else if (position == this.getCount() - 1) {
				reasonBtn.setBackgroundResource(R.drawable.trip_cancel_bottom_round_bg);
			} else {
				reasonBtn.setBackgroundResource(R.drawable.trip_cancel_middle_round_bg);
			}
		} else {
			reasonBtn.setBackgroundResource(R.drawable.trip_cancel_round_bg);
		}

		// getItem returns null only when the list is null, but getCount is then 0, so this line is
		// not reached.
		reasonBtn.setText(((CarCancelReason) getItem(position)).text);
		return convertView;
	}

}
