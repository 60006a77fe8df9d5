/*
 * Navigation drawer body: a ListView whose first row is a NavHeaderView, followed by seven fixed
 * menu rows, plus a separate footer view from the layout. Taps become calls on the one
 * MenuItemClickListener set through setItemClickListener; without a listener, row and footer taps
 * do nothing. updateHeader refills the header from LegacyLoginFacade's current user, and
 * refreshMenu asks the adapter to redraw. In edit mode nothing is inflated, so the views and
 * adapter stay null, and the null checks in updateHeader and refreshMenu cover that case.
 */
package com.didi.echo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.didi.echo.R;
import com.didi.echo.bussiness.common.model.NavMenuModel;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.ui.nav.NavMenuAdapter;
import com.didi.one.login.LegacyLoginFacade;

import java.util.ArrayList;
import java.util.List;

public class NavView extends LinearLayout {

    /**
     * Receives every footer, any-item and per-row callback. It may be null, in which case all taps
     * are ignored.
     */
    private MenuItemClickListener itemClickListener;
    private NavMenuAdapter adapter;
    private NavHeaderView headerView;
    /**
     * Filled by buildMenuItems. The same list object is passed to the adapter and returned by
     * getItemList.
     */
    private List<NavMenuModel> itemList = new ArrayList<>();
    private ListView listView;
    private View footerView;

    public ListView getListView() {
        return listView;
    }

    public NavView(Context context) {
        this(context, null);
    }

    public NavView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Layout preview tools call this constructor in edit mode. Skipping initViews there leaves
        // listView, headerView and adapter null, and getListView returns null.
        if (!isInEditMode()) {
            initViews();
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_nav, this);
        setOrientation(VERTICAL);
        listView = (ListView) findViewById(R.id.nav_listview);
        footerView = findViewById(R.id.nav_footer);
        headerView = new NavHeaderView(getContext());
        // The header is given the current user before it is added, so it first appears already
        // filled if a user is available.
        updateHeader();
        // Added before setAdapter, so the header takes list position 0 and each menu row sits one
        // position after its index in itemList.
        listView.addHeaderView(headerView);

        adapter = new NavMenuAdapter(getContext(), buildMenuItems(getContext()));
        listView.setAdapter(adapter);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onFooterClicked();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener == null) {
                    return;
                }
                // Fires before the row-specific call, including for a tap on the header at
                // position 0, which has no case below.
                itemClickListener.onAnyItemClicked();
                // position 0 is the header view
                switch (position) {
                    // Positions follow the order in buildMenuItems shifted by one. For example,
                    // payment is itemList index 0, so it arrives as position 1, and settings at
                    // index 6 arrives as 7.
                    case 1: // 订单付款
                        itemClickListener.onPaymentSelected();
                        break;

                    case 2: // 我的行程
                        itemClickListener.onTripsSelected();
                        break;

                    case 3: // 帮助与反馈
                        itemClickListener.onSupportSelected();
                        break;

                    // This row also calls the presenter of the hosting activity before the
                    // listener, so this case requires getContext() to be a MainActivity.
                    case 4: //优惠券
                        ((MainActivity)getContext()).presenter.onPromoMenuClicked();
                        itemClickListener.onPromoSelected();
                        break;

                    case 5: // 系统消息
                        itemClickListener.onMessageSelected();
                        break;

                    case 6: // 幸运大转盘
                        itemClickListener.onWheelSelected();
                        break;

                    case 7: // 设置
                        itemClickListener.onSettingsSelected();
                        break;
                }

            }
        });
    }

    private List<NavMenuModel> buildMenuItems(Context context) {
        // The isEmpty guard makes a second call return the existing list rather than append seven
        // more rows.
        if (itemList.isEmpty()) {
            // This order fixes the positions handled in onItemClick, so reordering rows needs
            // matching changes to the switch cases.
            itemList.add(
                    new NavMenuModel(R.drawable.ub__icon_menu_payment, context.getResources().getString(R.string.drawer_payment), false));
            itemList.add(
                    new NavMenuModel(R.drawable.ub__icon_menu_trip, context.getResources().getString(R.string.drawer_trips), false));
            itemList.add(
                    new NavMenuModel(R.drawable.ub__icon_menu_support, context.getResources().getString(R.string.drawer_support), false));
            itemList.add(
                    new NavMenuModel(R.drawable.ub__icon_menu_promo, context.getResources().getString(R.string.drawer_promo), false));
            itemList.add(
                    new NavMenuModel(R.drawable.ub__icon_menu_message, context.getResources().getString(R.string.drawer_msg), false));
            itemList.add(
                    new NavMenuModel(R.drawable.ub__icon_menu_wheel, context.getResources().getString(R.string.drawer_wheel), false));
            itemList.add(
                    new NavMenuModel(R.drawable.ub__icon_menu_settings, context.getResources().getString(R.string.drawer_settings), false));
        }
        return itemList;
    }

    public List<NavMenuModel> getItemList() {
        return itemList;
    }

    /**
     * Reads the user again on every call. Per NavHeaderView.setData, a null user leaves the header
     * unchanged.
     */
    public void updateHeader() {
        if (headerView != null) {
            headerView.setData(LegacyLoginFacade.getUserInfo());
        }
    }

    public void setItemClickListener(MenuItemClickListener clickCallback) {
        this.itemClickListener = clickCallback;
    }

    /**
     * Only notifies the adapter; it does not rebuild or reorder itemList.
     */
    public void refreshMenu() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Drawer callbacks. onAnyItemClicked comes first on every list tap, and onFooterClicked comes
     * only from the footer view, never from a list position.
     */
    public interface MenuItemClickListener {
        public void onAnyItemClicked();

        public void onPaymentSelected();

        public void onTripsSelected();

        public void onSupportSelected();

        public void onReserved();

        public void onPromoSelected();

        public void onMessageSelected();

        public void onWheelSelected();

        public void onSettingsSelected();

        public void onFooterClicked();
    }
}
