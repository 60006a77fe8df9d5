/*
 * Shows an array of activity entries as RecyclerView items, each with the entry's image drawn with
 * rounded corners, and opens the entry's URL when an item is tapped. The constructor keeps the
 * array, onCreateViewHolder inflates a row and caches its image view, and onBindViewHolder fills
 * that row for one index.
 */
package com.didi.beatles.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.didi.beatles.im.R;
import com.didi.beatles.im.api.entity.IMNewstandResponse;
import com.didi.beatles.im.utils.CommonUtil;
import com.didi.beatles.im.utils.imageloader.BtsImageLoader;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    private IMNewstandResponse.ActivityInfo[] mDatas;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public GalleryAdapter(Context context, IMNewstandResponse.ActivityInfo[] datats) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // The array is kept by reference and must not be null, since getItemCount reads its
        // length.
        mDatas = datats;
    }

    @Override
    public int getItemCount() {
        // An empty array yields no items.
        return mDatas.length;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.activity_index_gallery_item,
                parent, false);
        ViewHolder viewHholder = new ViewHolder(view);
        viewHholder.mImg = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
        return viewHholder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The placeholder drawable shows until the image arrives.
        BtsImageLoader.getInstance().loadRoundInto(mDatas[position].activity_img, holder.mImg, R.drawable.im_activity_img_holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time and reads the array only when the click
                // happens.
                CommonUtil.startUriActivity(context, mDatas[position].activity_url);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set in onCreateViewHolder, not by the constructor.
         */
        ImageView mImg;

        public ViewHolder(View view) {
            super(view);
        }

    }

}
