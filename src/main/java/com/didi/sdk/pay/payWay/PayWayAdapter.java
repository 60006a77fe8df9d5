/*
 * Adapter that turns a list of PayWayInfo into clickable rows. Each row shows a name and a small
 * icon and stores the method's mPayId as the row view's tag. A click reads that tag back and
 * passes the row position and pay id to the OnItemClickListener. The first row gets a top divider,
 * and the last row's bottom divider is stretched to the left edge.
 */
package com.didi.sdk.pay.payWay;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.sdk.pay.model.entity.PayWayInfo;

import java.util.Arrays;
import java.util.List;

public class PayWayAdapter extends RecyclerView.Adapter {

    private static final List<Integer> PAY_ICONS = Arrays.asList(
            R.drawable.pay_icon_alipay);
    private final Context context;
    private final LayoutInflater inflater;
    private List<PayWayInfo> payWays;
    private String[] payWayNames;
    private OnItemClickListener itemClickListener = null;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItemHolder((PayWayItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * The list is stored by reference, not copied, so changes made to it outside the adapter show
     * up on the next bind.
     */
    public PayWayAdapter(Context context, List<PayWayInfo> payWays) {
        // 加载支付方式名称列表
        payWayNames = context.getResources().getStringArray(R.array.pay_ways);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.payWays = payWays;
    }

    public PayWayItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.v_pay_list_item, parent, false);
        return new PayWayItemHolder(v);
    }

    public void bindItemHolder(PayWayItemHolder holder, int position) {
        // Pay id 142 shows a fixed string resource; every other id uses its own mPayName.
        if (payWays.get(position).mPayId == 142) {
            holder.nameView.setText(R.string.pay_way_yinlian_long);
        } else {
            holder.nameView.setText(
                payWays.get(position).mPayName);
        }
        holder.iconView.setImageResource(
            payWays.get(position).mPayIcon);
        // The tag holds the id boxed as an Integer, and the click handler casts it back. Anything
        // else that overwrites the tag would make that cast fail.
        holder.itemView.setTag(payWays.get(position).mPayId);

        // Both branches set visibility, so a recycled holder that was first in the list does not
        // keep its top divider elsewhere.
        if (position == 0) {
            holder.dividerTopView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerTopView.setVisibility(View.GONE);
        }

        if (position == payWays.size() - 1) {
            // This assumes the divider's parent is a RelativeLayout. leftMargin 0 plus clearing
            // RIGHT_OF (anchor 0) makes the last divider run full width.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.dividerView.getLayoutParams();
            params.leftMargin = 0;
            params.addRule(RelativeLayout.RIGHT_OF, 0);
            holder.dividerView.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so bindItemHolder never runs against a null list.
        return payWays == null ? 0 : payWays.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Non-static so the click handler reads the adapter's current itemClickListener when the click
     * happens, not when the holder is created.
     */
    public class PayWayItemHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;
        View dividerView;
        View dividerTopView;

        PayWayItemHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            this.dividerView = itemView.findViewById(R.id.divider);
            this.dividerTopView = itemView.findViewById(R.id.divider_top);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position comes from getAdapterPosition at click time. It can be
                        // RecyclerView.NO_POSITION (-1) while the row is being removed or rebound.
                        itemClickListener.onItemClick(
                                itemView, getAdapterPosition(), (Integer) itemView.getTag());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, int payTypeId);
    }
}
