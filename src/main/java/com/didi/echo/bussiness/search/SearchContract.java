/*
 * Defines the two sides of the search screen in a view-presenter split: the presenter receives
 * lifecycle and user events, and View2 exposes the display operations it drives in response.
 */
package com.didi.echo.bussiness.search;

import android.content.Intent;
import android.os.Bundle;

import com.didi.echo.bussiness.search.model.City;
import com.didi.next.psnger.model.Address;

import java.util.List;

public interface SearchContract {
    /**
     * Display side; apart from startActivityForResult, each call only changes what is shown.
     * startActivityForResult lets the presenter launch screens without holding an Activity, and
     * their results come back through Presenter.onActivityResult.
     */
    interface View2 {
        void showProgress();

        void hideProgress();

        void showCityName(String name);

        void setInputText(String text);

        void setButtonEnabled(boolean enabled);

        void setSearchEnabled(boolean enabled);

        void showHint(String hint);

        void setEmptyVisible(boolean visible);

        void setListVisible(boolean visible);

        void showAddresses(List<Address> addresses, boolean onEnter);

        void showCities(List<City> cities);

        void showSelectedCity(City city);

        void restoreState(Bundle savedInstanceState);

        void setRefreshing(boolean refreshing);

        void showLocation(String lat, String lng);

        void startActivityForResult(Intent intent, int requestCode);

        void showTitleRes(int resId);

        void clearInput();
    }

    /**
     * Receives events forwarded from the view and from the host's lifecycle, and responds by
     * calling View2 methods rather than touching widgets directly.
     */
    interface Presenter {
        void onLocationRequested();

        void onViewCreated();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onNewIntent(Intent intent);

        void onQueryChanged(String query);

        void onAddressSelected(Address address);

        void onAddressPicked(Address address, int addressType);

        void onFocusChanged(boolean focused);

        void onBackPressed();

        void onKeywordEntered(String keyword);

        void onCitySelected(City city, String text);

        void onResume();

        void onPause();

        void onDestroy();
    }
}
