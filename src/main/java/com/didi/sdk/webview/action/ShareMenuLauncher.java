/*
 * Builds a bottom share panel as a dialog and fills it with tiles, either from actions a page
 * supplies (launch) or from the share platforms a bitmask allows (show). Both paths go through
 * open, which closes any panel still showing, creates a new dialog in the one shared field and
 * returns the tile row; tiles are then added and the dialog shown. Every tile tap dismisses the
 * panel before it acts, and the panel's cancel button only dismisses.
 */
package com.didi.sdk.webview.action;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.echo.R;
import com.didi.onekeyshare.callback.ShareCallbackHolder;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.onekeyshare.handler.ShareDispatcher;
import com.didi.onekeyshare.view.ShareItemView;
import com.didi.sdk.component.share.ShareModel;

import java.util.List;

/**
 * The share menu: a panel at the bottom of the screen with one tile for each platform offered (or
 * each button a page offers).
 */
public class ShareMenuLauncher {

    /**
     * The panel most recently built; it is replaced on each open, so at most one panel from this
     * launcher is showing.
     */
    private Dialog dialog;

    /**
     * A tile with a share model shares it; "refreshPage" reloads the page (onError), "pageClose"
     * closes it (onCancel); any other button is handed back as it is (onResult).
     */
    public void launch(Activity activity, List<JsBridgeAction> actions, final ShareActionListener listener) {
        LinearLayout items = open(activity);
        for (final JsBridgeAction action : actions) {
            addTile(items, action.requestCode, action.callbackName, action.url, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before calling the listener closes the panel whatever the
                    // listener then does.
                    dismiss();
                    // A share model takes priority over the title checks, so such a tile shares
                    // even if its title names a page action.
                    if (action.shareModel != null) {
                        listener.onShare(action.shareModel);
                    } else if (JsBridgeAction.refreshPageAction.equals(action.title)) {
                        listener.onError();
                    } else if (JsBridgeAction.pageCloseAction.equals(action.title)) {
                        listener.onCancel();
                    } else {
                        listener.onResult(action);
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * One tile for each platform in shareInfo.platforms; a tap shares there through ShareDispatcher,
     * which tells the callback how it went.
     */
    public void show(final Activity activity, ShareModel.ShareInfo shareInfo,
                     final ShareCallbackHolder.ShareCallback callback) {
        LinearLayout items = open(activity);
        for (SharePlatform platform : SharePlatform.values()) {
            // A platform is shown when its id bit is set in platforms; e.g. platforms 5 with ids
            // 1, 2 and 4 would show ids 1 and 4. An id of 0 never matches.
            if (platform.getId() == 0 || (shareInfo.platforms & platform.getId()) == 0) {
                continue;
            }
            final OneKeyShareInfo info = new OneKeyShareInfo();
            info.platform = platform;
            info.title = shareInfo.title;
            info.content = shareInfo.content;
            info.url = shareInfo.url;
            info.imageUrl = shareInfo.imageUrl;
            info.smsMessage = shareInfo.shareText;
            ShareItemView tile = new ShareItemView(activity);
            tile.setShareInfo(info);
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    ShareDispatcher.share(activity, info, callback);
                }
            });
            items.addView(tile, tileParams(items));
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private LinearLayout open(Activity activity) {
        // Closing the old panel first keeps only one panel on screen when launch or show is called
        // twice.
        dismiss();
        dialog = new Dialog(activity);
        // The title feature has to be dropped before setContentView, or the platform rejects the
        // request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.v_share_menu);
        Window window = dialog.getWindow();
        // The window sits at the bottom and spans the full width, with its height following the
        // content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.share_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return (LinearLayout) dialog.findViewById(R.id.share_menu_items);
    }

    /**
     * The icon is the drawable when one is given, else the image at iconUrl.
     */
    private void addTile(LinearLayout items, int iconRes, String iconUrl, String name, View.OnClickListener onClick) {
        RelativeLayout tile = new RelativeLayout(items.getContext());
        View.inflate(items.getContext(), R.layout.tone_share_item, tile);
        ImageView icon = (ImageView) tile.findViewById(R.id.share_item_icon);
        // A positive resource id takes priority; with neither a resource nor a URL, the layout's
        // own icon stays.
        if (iconRes > 0) {
            icon.setImageResource(iconRes);
        } else if (!TextUtils.isEmpty(iconUrl)) {
            // Glide loads the URL in the background and sets the image when it arrives.
            Glide.with(items.getContext()).load(iconUrl).into(icon);
        }
        ((TextView) tile.findViewById(R.id.share_item_name)).setText(name);
        tile.setOnClickListener(onClick);
        items.addView(tile, tileParams(items));
    }

    /** Four tiles to a screen's width. */
    private LinearLayout.LayoutParams tileParams(LinearLayout items) {
        // A quarter of the screen width less 8 px, e.g. 1080 / 4 - 8 = 262 px.
        return new LinearLayout.LayoutParams(items.getResources().getDisplayMetrics().widthPixels / 4 - 8,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
