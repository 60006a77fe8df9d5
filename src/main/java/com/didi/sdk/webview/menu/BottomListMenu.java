/*
 * Shows a list of strings in a full-width popup at the bottom of the screen, with a cancel row
 * below it. The constructor builds the view, adapter and popup once, and show and dismiss only
 * toggle that popup. Picking a row closes the popup and reports its index and text to the item
 * listener. The cancel row closes it and notifies the dismiss listener.
 */
package com.didi.sdk.webview.menu;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.sdk.util.SystemUtil;

public class BottomListMenu {
    private TextView cancelButton;
    private ListView menuList;

    private View anchor;

    private View menuView;
    private ArrayAdapter<String> adapter;
    private PopupWindow popup;
    private Activity activity;


    private MenuDismissListener dismissListener;
    private MenuItemListener itemListener;

    /**
     * The anchor only supplies the window for showAtLocation; the popup's position comes from the
     * bottom gravity, not from where the anchor sits.
     */
    public BottomListMenu(Activity activity, View anchor, String[] items) {
        this.activity = activity;
        this.anchor = anchor;
        menuView = View.inflate(this.activity, R.layout.v_bottom_list_menu, null);
        cancelButton = (TextView) menuView.findViewById(R.id.cancel_text);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        menuList = (ListView) menuView.findViewById(R.id.menu_list);
        adapter = new ArrayAdapter<>(this.activity, R.layout.v_bottom_list_menu_item, items);
        menuList.setAdapter(adapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The popup closes before the listener runs, and tapping the second row passes
                // position 1 and items[1]. Listeners are read at click time, so they may be set
                // after construction.
                dismiss();
                if (itemListener != null) {
                    itemListener.onItemSelected(position, adapter.getItem(position));
                }
            }
        });

        popup = createPopup(menuView);
    }

    private PopupWindow createPopup(View menu) {
        PopupWindow pn = new PopupWindow(menu, SystemUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pn.setFocusable(true);
        // A background drawable, even an empty one, is what lets the popup close on outside
        // touches and the back key.
        pn.setBackgroundDrawable(new BitmapDrawable());
        pn.setOutsideTouchable(true);
        pn.update();
        return pn;
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public void show() {
        if (popup != null && !popup.isShowing()) {
            // 底部显示
            popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }

    public void setItemListener(MenuItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Only this path calls the dismiss listener; closing by picking a row or by touching outside
     * does not.
     */
    public void cancel() {
        dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setDismissListener(MenuDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface MenuDismissListener {
        void onDismiss();
    }

    public interface MenuItemListener {
        void onItemSelected(int position, String name);
    }
}
