/*
 * Binds a list of payment channels, where each row shows a remote icon, a name and a check mark
 * whose selected state mirrors the channel's selected flag. Tapping the check mark of an
 * unselected row only reports that channel through OnChannelSelectListener. The check mark moves
 * only when new channel data arrives through setChannels. The channel most recently bound with
 * selected set is remembered and returned by getSelectedChannel.
 */
package com.didi.echo.bussiness.prepay;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.bussiness.prepay.model.PayChannel;
import com.didi.next.psnger.utils.GlideUtil;

import java.util.List;

public class PayChannelAdapter extends RecyclerView.Adapter<PayChannelAdapter.ChannelViewHolder> {

    private Context context;
    /**
     * Held by reference: setChannels empties and refills this same list object, so the caller's
     * list changes too.
     */
    private List<PayChannel> channels;
    private OnChannelSelectListener selectListener;
    /**
     * Updated only while rows are bound, so it stays null until a selected channel's row has been
     * bound.
     */
    private PayChannel selectedChannel;

    public PayChannelAdapter(Context context, List<PayChannel> channels) {
        this.context = context;
        this.channels = channels;
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_prepay_recycler_view, null);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChannelViewHolder holder, int position) {
        final PayChannel channel = channels.get(position);
        GlideUtil.loadImageFromRemote(context, channel.icon, holder.iconView);
        holder.nameView.setText(channel.name);
        holder.checkView.setSelected(channel.selected);

        if (channel.selected) {
            selectedChannel = channel;
        }

        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the already selected channel does nothing; otherwise the listener
                // decides what happens, and the check mark is not changed here.
                if (!channel.selected) {
                    if (selectListener != null) {
                        selectListener.onChannelSelected(holder.checkView, channel);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return channels == null ? 0 : channels.size();
    }

    public PayChannel getSelectedChannel() {
        return selectedChannel;
    }

    public void setChannels(List<PayChannel> channels) {
        // Replaces the contents in place, then redraws all rows so that rebinding can update
        // selectedChannel.
        this.channels.clear();
        this.channels.addAll(channels);
        notifyDataSetChanged();
    }

    public static interface OnChannelSelectListener {
        void onChannelSelected(View view, PayChannel channel);
    }

    public void setOnChannelSelectListener(OnChannelSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView iconView;
        ImageView checkView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            checkView = (ImageView) itemView.findViewById(R.id.img_check);
        }
    }

}
