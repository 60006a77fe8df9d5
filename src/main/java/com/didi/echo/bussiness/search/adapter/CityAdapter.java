/*
 * Backs the pinned-header city list and its alphabet index. allCities holds the last full list
 * from setCities, and cities is the subset shown, rebuilt by filterCities on a name substring or
 * pinyin prefix. Each city's group string sets its section: 'A' to 'Z' map to 1 to 26, the hot
 * group maps to 0, and anything else maps to 27. A header is shown on the first row of each group.
 * Scroll callbacks update the list's pinned header and are forwarded to an optional
 * ScrollListener.
 */
package com.didi.echo.bussiness.search.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.bussiness.search.model.City;
import com.didi.echo.lib.util.StringUtil;
import com.didi.sdk.view.PinnedHeaderListView;

import java.util.LinkedList;
import java.util.List;

public class CityAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
        SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter {

    /**
     * other英文索引的位置
     */
    private static int otherSectionIndex = 27;

    private List<City> cities = new LinkedList<City>();
    /**
     * Unfiltered copy, so clearing the keyword in filterCities can restore every city.
     */
    private List<City> allCities = new LinkedList<City>();

    private Context context;

    private PinnedHeaderListView.PinnedHeaderAdapter.ScrollListener scrollListener;

    private int       visibleItemCount = -1;
    private int       firstVisibleItem;

    public CityAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        return cities != null ? cities.size() : 0;
    }

    public List<City> getCities() {
        return cities;
    }

    /**
     * Both lists are refilled, so any previous filter is dropped.
     */
    public void setCities(List<City> cities) {
        this.cities.clear();
        this.allCities.clear();
        this.cities.addAll(cities);
        this.allCities.addAll(cities);
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (cities != null && !cities.isEmpty() && position >= 0 && position < cities.size()) {
            return cities.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    public void setScrollListener(PinnedHeaderListView.PinnedHeaderAdapter.ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CityViewHolder holder;

        if (convertView == null) {
            // Inflated without a parent, so the item layout's root layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.v_search_city_item, null);
            holder = new CityViewHolder();
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.search_city_name);
            holder.groupView = (TextView) convertView
                    .findViewById(R.id.search_group);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }

        City item = cities.get(position);

        holder.titleView.setText(item.getName());
        bindSectionHeader(holder, position);

        // The holder is stored as the default tag for reuse, and the City under tag_data for the
        // activity's click listener.
        convertView.setTag(holder);
        convertView.setTag(R.id.tag_data, item);

        return convertView;
    }

    private void bindSectionHeader(CityViewHolder holder, int position) {
        //group title
        if (position == 0) {
            holder.groupView.setVisibility(View.VISIBLE);
            holder.groupView.setText(cities.get(position).getGroup());
            return;
        }

        String groupCurr = cities.get(position).getGroup();
        String groupLast = cities.get(position - 1).getGroup();
        // A header appears only where the group changes: groups [hot, hot, A, A, B] give headers
        // at rows 0, 2 and 4. The hot group name gets a star drawable; other headers have it
        // cleared for recycled rows.
        if (!groupLast.equals(groupCurr)) {
            holder.groupView.setVisibility(View.VISIBLE);
            String letter = cities.get(position).getGroup();
            holder.groupView.setText(letter);
            if(context.getString(R.string.search_hot_group_name_without_star).equals(letter)) {
                Drawable start = context.getResources().getDrawable(R.drawable.search_address_hot_city_star);
                holder.groupView.setCompoundDrawablesWithIntrinsicBounds(start, null, null,null);
            } else {
                holder.groupView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,null);
            }
        } else {
            holder.groupView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // State 0 means no pinned header. It is used past the end of the list and for the "$"
        // group.
        if (getCount() <= position || cities.get(position).getGroup().equals("$")) {

            return 0;
        }
        int letter = getSectionForPosition(position);

        int nextLetter = getSectionForPosition(position + 1);
        int mode = 0;
        // Position 3 in group "A" followed by group "B" at position 4 returns 2; two rows in the
        // same section return 1.
        if (letter != nextLetter) {
            mode = 2; // 需要移动
        } else {
            mode = 1; // 正常显示
        }
        return mode;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (cities == null) {
            return 0;
        }
        int n = cities.size();
        for (int i = 0; i < n; i++) {
            // sectionIndex here is a character code from 65 to 90 ('A' to 'Z'), not the 1 to 26
            // that getSectionForPosition returns. Out-of-range codes return 0. With an empty list
            // the loop does not run, so -1 is returned.
            if (sectionIndex > 90 || sectionIndex < 65) {
                return 0;
            }
            String sortStr = cities.get(i).getGroup();
            if (!TextUtils.isEmpty(sortStr)) {
                char firstChar = sortStr.toCharArray()[0];
                // Example: 67 ('C') returns the first row whose group starts with 'C'; no match
                // gives -1.
                if (firstChar == sectionIndex) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {

        String str;
        if (cities != null && cities.size() > position) {
            if (TextUtils.isEmpty(cities.get(position).getGroup())) {
                return 0;
            }
            str = cities.get(position).getGroup();
        } else {
            return 0;
        }

        char firstChar = str.toCharArray()[0];

        if (firstChar >= 'A' && firstChar <= 'Z') {
            // Group "B" gives 'B' - 'A' + 1 = 2.
            return firstChar - 'A' + 1;
        } else if (context.getResources().getString(R.string.search_address_city_group_hot).equals(cities.get(position).getGroup())) {

            return 0;
        } else {
            return otherSectionIndex;
        }
    }

    @Override
    public void configurePinnedHeader(View header, int section, int alpha) {
        if (section < 0 || header == null) {
            return;
        }
        final TextView headerView = (TextView) header.findViewById(R.id.search_city_pinned_header);
        // The section argument is used directly as a row index into cities.
        String str = cities.get(section).getGroup();

        // Same star rule as the row headers: only the hot group name gets the star drawable.
        if (context.getString(R.string.search_hot_group_name_without_star).equals(str)) {
            Drawable start = context.getResources().getDrawable(R.drawable.search_address_hot_city_star);
            headerView.setCompoundDrawablesWithIntrinsicBounds(start, null, null,
                    null);

        } else {
            headerView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        }
        headerView.setText(str);
    }

    static class CityViewHolder {

        TextView titleView;
        TextView groupView;

    }

    public void filterCities(String keyWord) {
        this.cities.clear();
        // A null or empty keyword restores the full list.
        if (StringUtil.isEmpty(keyWord)) {
            this.cities.addAll(allCities);
        } else {
            for (City city : allCities) {
                // Matches a name containing the keyword or pinyin starting with the keyword in
                // upper case. For example, "bei" becomes "BEI", so only pinyin stored in upper
                // case matches the prefix.
                if (city.getName().contains(keyWord)
                            || city.getCityNamePinyin().startsWith(keyWord.toUpperCase())) {
                        cities.add(city);
                 }
            }
        }
        notifyDataSetChanged();
    }

}
