/*
 * Supplies rows for the address search result list. setAddresses copies the incoming list and
 * sorts it by descending weight when the first entry has a positive weight. It then moves history
 * entries (source tag starting with "ud" or ending with "top") to the front, keeping their order.
 * getView binds each row and stores its Address under R.id.tag_data, which the activity reads on
 * row clicks. Sub-POI taps are renamed with the parent's name as a prefix and passed to the
 * registered OnSubPoiClickListener together with the row position.
 */
package com.didi.echo.bussiness.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.bussiness.search.view.SubPoiView;
import com.didi.echo.lib.util.StringUtil;
import com.didi.next.psnger.model.Address;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class AddressAdapter extends BaseAdapter {

    /**
     * These tag markers decide both the history icon in getView and promotion to the top in
     * setAddresses.
     */
    private final String historyPrefix = "ud";
    private final String historySuffix = "top";
    private final String hdPrefix      = "hd";

    private List<Address>     addresses = new LinkedList<Address>();
    private boolean showDistance;

    /**
     * Compares right to left, so higher weights come first: weights [1.0, 3.0] sort to [3.0, 1.0].
     */
    private Comparator<Address> weightComparator = new Comparator<Address>() {
        @Override
        public int compare(Address lhs, Address rhs) {
            return Double.valueOf(rhs.getWeight()).compareTo(lhs.getWeight());
        }
    };

    /**
     * 子poi点击事件监听
     */
    private OnSubPoiClickListener itemClickListener;

    /**
     * 子poi点击事件监听接口
     */
    public interface OnSubPoiClickListener {
        /**
         * 当子poi按钮被点击的回调
         */
        void onSubPoiClick(Address subPoi, int pos);
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return getAddressAt(position);
    }

    public Address getAddressAt(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();

        final AddressViewHolder viewHolder;
        // Each inflated row gets one holder as its default tag; the bound Address is stored
        // separately under tag_data for click handling.
        if (convertView == null) {
            viewHolder = new AddressViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.v_search_item, parent, false);
            convertView.setTag(viewHolder);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.sug_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.sug_name);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.sug_addr);
            viewHolder.cfTagView = convertView.findViewById(R.id.cf_tag);
            viewHolder.distanceView = (TextView) convertView.findViewById(R.id.sug_distance);
            viewHolder.subPoiView = (SubPoiView) convertView.findViewById(R.id.view_subpoi);
        } else {
            viewHolder = (AddressViewHolder) convertView.getTag();
        }

        final Address item = getAddressAt(position);

        convertView.setTag(R.id.tag_data, item);
        viewHolder.address = item;

        viewHolder.nameView.setText(item.getDisplayname());
        String addressText = getAddressAt(position).getAddress();
        // Falls back to the display name when the address text is empty, so the second line is
        // never blank.
        addressText = StringUtil.isEmpty(addressText) ? item.getDisplayname(): addressText;
        viewHolder.addressView.setText(addressText);
        // Distance appears only when enabled and non-empty; otherwise it is set to GONE so a
        // recycled row does not keep an old value.
        if (showDistance && !StringUtil.isEmpty(item.getDistance())){
            viewHolder.distanceView.setVisibility(View.VISIBLE);
            viewHolder.distanceView.setText(item.getDistance());
        } else {
            viewHolder.distanceView.setVisibility(View.GONE);
        }

        String tag = item.getSrctag();
        if (tag != null) {
            // History tags get the history icon; "hd" tags and all other rows, including rows
            // without a tag, get the thumbtack.
            if (tag.startsWith(historyPrefix) || tag.endsWith(historySuffix)) {
                viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.icon_address_history));
            } else if (tag.startsWith(hdPrefix)) {
                viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.icon_address_thumbtack));
            } else {
                viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.icon_address_thumbtack));
            }
        } else {
            viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.icon_address_thumbtack));
        }

        viewHolder.subPoiView.setAddresses(item.subPois);
        // The listener is replaced on every bind because rows are recycled; it captures this row's
        // item and position.
        viewHolder.subPoiView.setOnItemClickLister(new SubPoiView.OnItemClickListener() {
            @Override
            public void onItemClick(Address subItem, int pos) {
                if (AddressAdapter.this.itemClickListener != null && subItem != null) {
                    // The sub-POI is renamed in place with the parent name: parent "Airport" and
                    // sub "T2" become "Airport-T2". A name that already has the prefix is left as
                    // is, so repeated taps do not add it twice.
                    String prefix = item.getDisplayname() + "-";
                    String subName = subItem.getDisplayname();
                    if (subName == null || !subName.startsWith(prefix)) {
                        subItem.setDisplayname(prefix + subName);
                    }
                    itemClickListener.onSubPoiClick(subItem, position);
                }
            }
        });
        return convertView;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses.clear();
        this.addresses.addAll(addresses);
        // Sorting is decided by the first entry alone: if its weight is 0 or less, the list keeps
        // its incoming order. Collections.sort is stable, so equal weights keep their order.
        if (this.addresses.size() > 0 && this.addresses.get(0).getWeight() > 0) {
            Collections.sort(this.addresses, weightComparator);
        }

        if (addresses.size() > 0) {
            List<Address> highestWeightList = new ArrayList<Address>();
            // Collects history entries in their current order. Entries that are null or have no
            // tag are skipped.
            for (int i = 0; i < this.addresses.size(); i++) {
                Address item = this.addresses.get(i);
                if (item == null || TextUtils.isEmpty(item.getSrctag())) {
                    continue;
                }
                String tag = item.getSrctag();

                if (tag.startsWith(historyPrefix) || tag.endsWith(historySuffix)) {
                    highestWeightList.add(item);
                }
            }

            if(!highestWeightList.isEmpty()) {
                // Example: [A poi, B "ud1", C "xtop"] becomes [B, C, A].
                this.addresses.removeAll(highestWeightList);
                this.addresses.addAll(0, highestWeightList);
            }
        }

    }

    public void setShowDistance(boolean showDistance) {
        this.showDistance = showDistance;
    }

    /**
     * 设置条目事件回调
     */
    public void setItemClickListener(OnSubPoiClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class AddressViewHolder {

        public ImageView iconView;
        public TextView  nameView;
        public TextView  addressView;
        public View      cfTagView;
        public TextView  distanceView;
        public Address   address;
        public SubPoiView subPoiView;

    }

}
