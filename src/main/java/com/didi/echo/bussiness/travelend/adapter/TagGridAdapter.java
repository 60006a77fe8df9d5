/*
 * Feeds a grid of evaluation tags and shows at most six of them. Each cell's background, divider
 * color, text color and icon show whether the tag is selected and whether its type is 0. setTags
 * swaps in a new list and redraws, and getView reuses recycled cells through a holder stored in
 * the view's tag.
 */
package com.didi.echo.bussiness.travelend.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.bussiness.travelend.model.EvaluateTag;

import java.util.List;

public class TagGridAdapter extends BaseAdapter{

    /**
     * Upper bound on cells: getCount never reports more than this, however long the list is.
     */
    private final int maxCount = 6;
    private Context context;
    private List<EvaluateTag> tags;

    public void setTags(List<EvaluateTag> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    public TagGridAdapter(Context c) {
        this.context = c;

    }

    @Override
    public int getCount() {
        // A null list gives 0. For example, nine tags give 6 and four tags give 4.
        int count = tags == null ? 0 : (tags.size() > maxCount ? maxCount : tags.size());
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Reads the list directly, so setTags must have supplied one first.
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagViewHolder holder;
        // A fresh cell is inflated and its child views are looked up once. Recycled cells reuse
        // the holder kept with setTag.
        if(convertView == null) {
            convertView = View.inflate(context,R.layout.item_evaluate_tag_grid,null);
            holder = new TagViewHolder();
            holder.icon = ((ImageView)convertView.findViewById(R.id.item_evaluate_tag_icon));
            holder.divider = convertView.findViewById(R.id.item_evaluate_tag_divider);
            holder.content = ((TextView)convertView.findViewById(R.id.item_evaluate_tag_content));
            convertView.setTag(holder);
        } else {
            holder = (TagViewHolder) convertView.getTag();
        }

        // Every visual property is set on both branches below, so a recycled cell never keeps the
        // previous tag's look.
        EvaluateTag tag = tags.get(position);
        holder.content.setText(tag.tag);

        // Only 1 counts as selected, and any other value draws the normal state. Type 0 picks the
        // bad icon, and any other type picks the good one.
        if(tag.selected == 1) {
            convertView.setBackgroundResource(R.drawable.icon_rectang_tag_pressed);
            convertView.setContentDescription(tag.tag + "已选中");
            holder.divider.setBackgroundColor(context.getResources().getColor(R.color.evaluate_tag_divider_selected));
            holder.content.setTextColor(context.getResources().getColor(R.color.ub__white));

            if(tag.type == 0) {
                holder.icon.setImageResource(R.drawable.evaluate_bad_pressed);
            } else {
                holder.icon.setImageResource(R.drawable.evaluate_good_pressed);
            }

        } else {
            convertView.setBackgroundResource(R.drawable.icon_rectang_tag_normal);
            convertView.setContentDescription(tag.tag + "未选中");
            holder.divider.setBackgroundColor(context.getResources().getColor(R.color.evaluate_tag_divider_normal));
            holder.content.setTextColor(context.getResources().getColor(R.color.ub__uber_black_60));

            if(tag.type == 0) {
                holder.icon.setImageResource(R.drawable.evaluate_bad_normal);
            } else {
                holder.icon.setImageResource(R.drawable.evaluate_good_normal);
            }

        }
        return convertView;
    }

    class TagViewHolder {
        ImageView icon;
        View divider;
        TextView content;
    }


}
