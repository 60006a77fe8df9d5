/*
 * Fetches whether the nav menu should show a badge, then mirrors that flag onto the fifth menu
 * item and a red dot on the action bar. loadBadge needs a logged-in user; it binds the views and
 * the menu list, then requests the menu state, and the response is applied in applyBadge.
 * refreshBadge and hideBadge reuse the views bound by loadBadge, so they assume it ran first.
 */
package com.didi.echo.bussiness.badge;

import android.view.View;

import com.didi.echo.R;
import com.didi.echo.bussiness.common.model.NavMenuModel;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.lib.net.rpc.service.CommonRPCService;
import com.didi.echo.ui.view.NavView;
import com.didi.hotpatch.Hack;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.push.http.BaseObject;

import java.util.HashMap;
import java.util.List;

public class NavBadgeHelper {

    private View badgeView;

    private NavView navView;

    private List<NavMenuModel> menuItems;

    public NavBadgeHelper() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Returns early when logged out or when there is no activity, leaving the fields unset.
     */
    public void loadBadge(MainActivity activity) {
        if (!LegacyLoginFacade.isLoggedIn() || activity == null) {
            return ;
        }
        badgeView = activity.findViewById(R.id.echo_action_bar_left_red);
        navView = (NavView)activity.findViewById(R.id.nav_view);
        menuItems = navView.getItemList();
        HashMap<String,Object> params = new HashMap<>();
        params.put("token", LegacyLoginFacade.getToken());
        CommonRPCService.getInstance(activity).getNavMenu(params, new ResponseListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSuccess(BaseObject response) {
                applyBadge((NavMenuModel) response);
            }
        });

    }

    private void applyBadge(NavMenuModel badge) {
        if (menuItems.isEmpty() || badge == null) {
            return;
        }
        // Index 4 is the fifth item of the nav list; the flag is stored on it so that refreshBadge
        // can apply it again later.
        menuItems.get(4).isBadge = badge.isBadge;
        badgeView.setVisibility(badge.isBadge? View.VISIBLE : View.GONE);
        navView.refreshMenu();
    }

    public void refreshBadge(){
        if(menuItems == null || menuItems.isEmpty()){
            return;
        }
        // Reuses the flag stored on the fifth item instead of fetching it again.
        badgeView.setVisibility(menuItems.get(4).isBadge ? View.VISIBLE : View.GONE);
        navView.refreshMenu();
    }

    public void hideBadge(){
        badgeView.setVisibility(View.GONE);
    }
}
