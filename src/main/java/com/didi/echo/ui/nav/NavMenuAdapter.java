/*
 * Backs a list view of navigation menu entries. Each row shows a NavMenuModel's title with its
 * icon drawn to the left, plus a badge image shown or hidden by the model's isBadge flag. Row
 * views are recycled through a ViewHolder kept in the view's tag, so child views are looked up
 * only once per inflated row.
 */
package com.didi.echo.ui.nav;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.bussiness.common.model.NavMenuModel;
import com.didi.hotpatch.Hack;

import java.util.List;

public class NavMenuAdapter extends BaseAdapter {

    List<NavMenuModel> menuList;
    Context context;

    public NavMenuAdapter(Context context, List<NavMenuModel> menuList) {
        this.context = context;
        this.menuList = menuList;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view has no position to pass to getItem or
        // getView, which both read menuList without a null check.
        return menuList == null ? 0 : menuList.size();
    }

    @Override
    public Object getItem(int position) {
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an entry's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled convertView must be a row inflated here, since its tag is cast to ViewHolder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_nav_listitem_menu, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.item_nav_menu_txt_title);
            holder.badgeView = (ImageView) convertView.findViewById(R.id.item_nav_menu_img_badge);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NavMenuModel item = menuList.get(position);
        holder.titleView.setText(item.menuTitle);
        // menuRes is a drawable resource id placed at the left; a value of 0 shows no icon.
        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(item.menuRes, 0, 0, 0);
        // getDimension returns pixels as a float, and the cast truncates it, e.g. 12.75 px becomes
        // 12.
        holder.titleView.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.ub__navigation_item_icon_padding));
        // Both branches set visibility, because a recycled row may still carry the previous item's
        // badge state.
        if (item.isBadge) {
            holder.badgeView.setVisibility(View.VISIBLE);
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView titleView;
        ImageView badgeView;

        ViewHolder() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }
}
