/*
 * Backs the H5 activity list. setData fills or replaces dataList, getCount and getView read it,
 * and setRead sets one item's read flag before redrawing. getView reuses row views through
 * ViewHolder to bind title, view count, start and end time, thumbnail and description, and greys
 * out rows whose read record is 1. dataList starts null, and each method that changes it ends with
 * notifyDataSetChanged, except setData with null data during a load more.
 */
package com.didichuxing.omega.sdk.h5test.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didichuxing.omega.sdk.h5test.R;
import com.didichuxing.omega.sdk.h5test.biz.net.response.H5ProjectResult;
import com.didichuxing.omega.sdk.h5test.bridge.util.TimeUtils;
import com.nostra13.universalimageloader.core.d_2;

import java.util.Date;
import java.util.List;

/**
 * H5活动列表Adapter
 * 
 */
public class H5Adapter extends BaseAdapter {
    /**
     * Null until the first non-null setData; while it is null or empty, setData adopts the
     * caller's list itself, so later appends also change that list.
     */
    List<H5ProjectResult> dataList;

    Context mContext;

    public H5Adapter(Context context) {
        this.mContext = context;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Example: with 10 items loaded, a load more of 5 gives 15 and a refresh of 5 gives 5; null
     * data on a refresh empties the list, while null on a load more changes nothing and skips the
     * redraw.
     */
    public void setData(List<H5ProjectResult> data, boolean isLoadMore) {
        if (data == null) {
            if (!isLoadMore) {
                dataList = null;
                notifyDataSetChanged();
            }
            return;
        }

        if (dataList != null && dataList.size() > 0) {
            if (isLoadMore) {
                dataList.addAll(data);
            } else {
                dataList.clear();
                dataList.addAll(data);
            }
        } else {
            dataList = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (dataList == null) ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Like getData, assumes dataList is non-null and position is below getCount.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        H5ProjectResult info = dataList.get(position);
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are cached in a ViewHolder stored as the tag; recycled rows fetch that
        // holder instead of searching again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.h5test_item_h5, parent, false);

            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvStartTime = (TextView) convertView.findViewById(R.id.tvStartTime);
            holder.tvEndTime = (TextView) convertView.findViewById(R.id.tvEndTime);
            holder.tvDownloadCount = (TextView) convertView.findViewById(R.id.tvDownloadCount);
            holder.topImage = (ImageView) convertView.findViewById(R.id.ivTop);
            holder.content = (TextView) convertView.findViewById(R.id.tvDetail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTitle.setText(info.getTitle());
        holder.tvDownloadCount.setText(mContext.getString(R.string.h5test_download_count) + "  " + info.getPv());
        holder.tvStartTime
                .setText(mContext.getString(R.string.h5test_start_time) + TimeUtils.formatTime(new Date(info.getStartTime())));
        holder.tvEndTime
                .setText(mContext.getString(R.string.h5test_end_time) + TimeUtils.formatTime(new Date(info.getEndTime())));
        d_2.a().a(info.getThumbnail(), holder.imageView);
        holder.content.setText(info.getDescription());

        // Both branches set every color and the top image visibility, because a recycled row may
        // still carry the styling of the item it showed before.
        if (info.getReadRecord() == 1) {
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.h5test_gray_readed));
            holder.tvDownloadCount.setTextColor(mContext.getResources().getColor(R.color.h5test_gray_readed));
            holder.tvStartTime.setTextColor(mContext.getResources().getColor(R.color.h5test_gray_readed));
            holder.tvEndTime.setTextColor(mContext.getResources().getColor(R.color.h5test_gray_readed));
            holder.content.setTextColor(mContext.getResources().getColor(R.color.h5test_gray_readed));
            holder.topImage.setVisibility(View.VISIBLE);
        } else {
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.h5test_near_black));
            holder.tvDownloadCount.setTextColor(mContext.getResources().getColor(R.color.h5test_black_light));
            holder.tvStartTime.setTextColor(mContext.getResources().getColor(R.color.h5test_gray_99));
            holder.tvEndTime.setTextColor(mContext.getResources().getColor(R.color.h5test_gray_99));
            holder.topImage.setVisibility(View.GONE);
            holder.content.setTextColor(mContext.getResources().getColor(R.color.h5test_gray_99));
        }
        return convertView;
    }

    public H5ProjectResult getData(int position) {
        return dataList.get(position);
    }

    /**
     * Marks only the first item whose id matches; the redraw happens even when nothing matched or
     * dataList is null.
     */
    public void setRead(long h5Id) {
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                H5ProjectResult item = dataList.get(i);
                if (item.getH5Id() == h5Id) {
                    item.setReadRecord(1);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so each inflated row looks them up once.
     */
    static class ViewHolder {
        ImageView imageView;
        TextView tvTitle;
        TextView tvStartTime;
        TextView tvEndTime;
        TextView tvDownloadCount;
        ImageView topImage;
        TextView content;

        ViewHolder() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }
}
