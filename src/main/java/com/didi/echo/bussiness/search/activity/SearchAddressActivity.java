/*
 * Runs the address search screen as the view side of a presenter. The user's query text, city
 * keyword, taps on list rows and taps on the common-address header all go to
 * SearchContract.Presenter. The presenter calls back through the View2 methods to switch panels,
 * fill the address and city lists, and finish with a result. Two ViewFinder instances look up
 * views: one over the activity layout, and one over the inflated common-address header that is
 * added to the result list. The address list is built in onCreate, while the city list, with its
 * alphabet index and pinned header, is built the first time cities are shown.
 */
package com.didi.echo.bussiness.search.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.bussiness.search.SearchAddressPresenter;
import com.didi.echo.bussiness.search.SearchContract;
import com.didi.echo.bussiness.search.adapter.AddressAdapter;
import com.didi.echo.bussiness.search.adapter.CityAdapter;
import com.didi.echo.bussiness.search.model.City;
import com.didi.echo.bussiness.search.picker.ViewFinder;
import com.didi.echo.ui.view.alphaindex.AlphabetIndexControllerWithHeaderView;
import com.didi.next.psnger.model.Address;
import com.didi.sdk.view.PinnedHeaderListView;

import java.util.List;

public class SearchAddressActivity extends Activity implements SearchContract.View2 {


    /**
     * Looks up views in the activity content, so it is created only after setContentView in
     * onCreate.
     */
    private ViewFinder         mainViewFinder;
    /**
     * Looks up views inside the common-address list header. It is set in initListeners, so
     * setButtonEnabled and showLocation rely on that method having run.
     */
    private ViewFinder         commonAddressViewFinder;
    private SearchContract.Presenter presenter;

    /**
     * One handler shared by several views; it dispatches on view id. It is attached to views in
     * the main layout and the header, and in showCityName to the result message.
     */
    private View.OnClickListener   clickListener;

    private AddressAdapter     addressAdapter;
    /**
     * Stays null until showCities first calls initCityList, which is why the city keyword watcher
     * checks it before filtering.
     */
    private CityAdapter        cityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address);
        mainViewFinder = new ViewFinder(this);

        presenter = new SearchAddressPresenter(getApplicationContext(), this);

        // Listeners and adapters are built before the presenter reads the intent and is told the
        // view exists. Callbacks such as showAddresses, setButtonEnabled and showLocation
        // dereference addressAdapter and commonAddressViewFinder, which are created in
        // initListeners.
        initListeners();
        presenter.onNewIntent(getIntent());
        presenter.onViewCreated();
    }


    private void initListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each id maps to one presenter call. search_clear also hides the city keyboard
                // and closes the screen, and clear_icon empties the query before requesting
                // location.
                if(v.getId() == R.id.search_city_con) {
                    presenter.onBackPressed();
                } else if(v.getId() == R.id.search_clear) {
                    presenter.onPause();
                    mainViewFinder.findView(R.id.search_city_input).toggleKeyboard(false);
                    finish();
                }else if(v.getId() == R.id.clear_icon) {
                    mainViewFinder.findView(R.id.input).setText("");
                    presenter.onLocationRequested();
                } else if(v.getId() == R.id.search_address_home_box) {
                    presenter.onFocusChanged(true);
                } else if(v.getId() == R.id.search_address_company_box) {
                    presenter.onFocusChanged(false);
                } else if(v.getId() == R.id.search_city_input) {
                    presenter.onResume();
                } else if(v.getId() == R.id.search_result_message) {
                    presenter.onDestroy();
                }
            }
        };

        mainViewFinder.findView(R.id.search_city_con).setOnClickListener(clickListener);
        mainViewFinder.findView(R.id.search_clear).setOnClickListener(clickListener);
        mainViewFinder.findView(R.id.clear_icon).setOnClickListener(clickListener);
        mainViewFinder.findView(R.id.search_city_input).setOnClickListener(clickListener);

        // When the query box gains focus, the screen leaves city-keyword mode (the city selector
        // comes back) and shows the address container again.
        mainViewFinder.findView(R.id.input).getEditText().setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            setRefreshing(false);
                            hideProgress();
                        }
                    }
                });

        mainViewFinder.findView(R.id.input).getEditText().addTextChangedListener(new ViewFinder.EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                presenter.onQueryChanged(s.toString());
            }
        });

        // The local city list is filtered at once if it already exists; the presenter then
        // receives the same keyword.
        mainViewFinder.findView(R.id.search_city_input).getEditText().addTextChangedListener(new ViewFinder.EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (cityAdapter != null) {
                    cityAdapter.filterCities(s.toString());
                }
                presenter.onKeywordEntered(s.toString());

            }
        });

        //列表
        addressAdapter = new AddressAdapter();
        // Sub-POI taps report the adapter position, which does not count the list header, unlike
        // the row taps handled below.
        addressAdapter.setItemClickListener(new AddressAdapter.OnSubPoiClickListener() {
            @Override
            public void onSubPoiClick(Address item, int pos) {
                if(item != null){
                    presenter.onAddressSelected(item);
                    presenter.onAddressPicked(item, pos);
                }
            }
        });
        // Each row carries its Address in the tag_data tag set by AddressAdapter. The header row
        // has no such tag, so it yields null and is ignored.
        final ListView listView = (ListView) mainViewFinder.findView(R.id.search_result_list_view).getView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Address address = (Address) view.getTag(R.id.tag_data);
                if(address != null) {
                    presenter.onAddressSelected(address);
                    // The position here counts the header row, so the first address arrives as 1,
                    // not 0.
                    presenter.onAddressPicked(address, position);
                }
            }
        });

        View header = LayoutInflater.from(this).inflate(R.layout.v_search_common_address_settings, null);
        commonAddressViewFinder = new ViewFinder(header);
        commonAddressViewFinder.findView(R.id.search_address_home_box).setOnClickListener(clickListener);
        commonAddressViewFinder.findView(R.id.search_address_company_box).setOnClickListener(
                clickListener);

        // The header is added before setAdapter because older Android releases throw when a header
        // is added after an adapter is set.
        listView.addHeaderView(header);
        listView.setAdapter(addressAdapter);
    }

    @Override
    public void setSearchEnabled(boolean hasResult) {
        // true shows the loading layout and hides the list (invisible, so it keeps its space), the
        // message and the current-city line. false only hides the loading layout; showAddresses
        // shows the list again later.
        if (hasResult) {
            mainViewFinder.findView(R.id.search_load_layout).show();
            mainViewFinder.findView(R.id.search_result_list_view).invisible();
            mainViewFinder.findView(R.id.search_result_message).hide();
            mainViewFinder.findView(R.id.search_cur_city).hide();
        } else {
            mainViewFinder.findView(R.id.search_load_layout).hide();
        }
    }

    @Override
    public void setEmptyVisible(boolean isEmpty) {
        // Same pattern for the city panel, except that false also shows the city list again.
        if (isEmpty) {
            mainViewFinder.findView(R.id.city_load_layout).show();
            mainViewFinder.findView(R.id.search_city_list).invisible();
            mainViewFinder.findView(R.id.city_result_message).hide();
            mainViewFinder.findView(R.id.search_cur_city).hide();
        } else {
            mainViewFinder.findView(R.id.city_load_layout).hide();
            mainViewFinder.findView(R.id.search_city_list).show();
        }
    }

    @Override
    public void showProgress() {
        // Switches to the city box; hideProgress does the reverse and also hides the current-city
        // line.
        mainViewFinder.findView(R.id.search_address_city_box).show();
        mainViewFinder.findView(R.id.address_container).hide();
    }

    @Override
    public void hideProgress() {
        mainViewFinder.findView(R.id.address_container).show();
        mainViewFinder.findView(R.id.search_address_city_box).hide();
        mainViewFinder.findView(R.id.search_cur_city).hide();
    }

    @Override
    public void showCityName(String cityName) {
        mainViewFinder.findView(R.id.search_result_list_view).hide();
        // Tapping this message then goes through clickListener to presenter.onDestroy.
        // showAddresses removes that listener when it reuses the message for the failure text.
        mainViewFinder.findView(R.id.search_result_message).show().setText(cityName);
        mainViewFinder.findView(R.id.search_result_message).getView().setOnClickListener(clickListener);
    }

    @Override
    public void showCities(List<City> cities) {
        // Lazy setup: the first call builds the city list views and adapter, and later calls only
        // replace the data, which also clears any active keyword filter.
        if (cityAdapter == null) {
            initCityList();
        }
        cityAdapter.setCities(cities);
    }

    @Override
    public void showHint(String hint) {
        // A null or empty hint leaves the current text and visibility untouched.
        if (!TextUtils.isEmpty(hint)) {
            mainViewFinder.findView(R.id.search_city).show().setText(hint);
        }
    }

    @Override
    public void restoreState(Bundle b) {
        // The keyboard is hidden before finishing. The bundle is merged into the launching intent,
        // and that intent is returned as the RESULT_OK data.
        mainViewFinder.findView(R.id.search_city_input).toggleKeyboard(false);
        setResult(RESULT_OK, getIntent().putExtras(b));
        finish();
    }

    @Override
    public void showTitleRes(int resId) {
        // The given string resource becomes the query box's hint text.
        mainViewFinder.findView(R.id.input).setHint(resId);
    }

    @Override
    public void setListVisible(boolean value) {
        // Only the clear icon next to the query box is affected.
        if (value) {
            mainViewFinder.findView(R.id.clear_icon).show();
        } else {
            mainViewFinder.findView(R.id.clear_icon).hide();
        }
    }

    private void initCityList() {
        cityAdapter = new CityAdapter(getApplicationContext());
        AlphabetIndexControllerWithHeaderView alphabetIndexController = (AlphabetIndexControllerWithHeaderView) mainViewFinder
                .findView(R.id.contactlistIndexController).getView();

        // The letter popup starts hidden and is handed to the index controller. The index
        // container is brought to the front so it draws above the city list.
        TextView centralPop = (TextView) mainViewFinder.findView(R.id.contactlist_index).getView();
        centralPop.setVisibility(View.GONE);
        mainViewFinder.findView(R.id.index_con).getView().bringToFront();

        alphabetIndexController.setTextView(centralPop);

        PinnedHeaderListView paymentList = (PinnedHeaderListView) mainViewFinder.findView(R.id.search_city_list).getView();

        // Inflated with the list as parent but not attached, so it gets layout params from the
        // list while the list owns it as its pinned header.
        View pinned_header_view = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.v_pinned_header, paymentList, false);
        paymentList.setPinnedHeaderView(pinned_header_view);


        paymentList.setPinnedHeaderAdapter(cityAdapter, true);
        paymentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The City comes from the tag_data tag that CityAdapter sets on each row; the
                // current keyword text is passed with it.
                City city = (City) view.getTag(R.id.tag_data);
                if (city != null) {
                    presenter.onCitySelected(city, mainViewFinder.findView(R.id.search_city_input).getText());
                }
            }
        });
        cityAdapter.setScrollListener(new PinnedHeaderListView.PinnedHeaderAdapter.ScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any non-idle state (touch scroll or fling) hides the soft keyboard of the
                // focused view. Nothing happens when no view has focus.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    View currentFocus = getCurrentFocus();
                    if (currentFocus != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });
        alphabetIndexController.setListView(paymentList);
    }

    @Override
    public void showAddresses(List<Address> addresses, boolean isCity) {
        // isCity decides whether distances are shown. addresses must not be null because its size
        // is read below. setAddresses does not notify, so the explicit notify is needed.
        addressAdapter.setShowDistance(isCity);
        addressAdapter.setAddresses(addresses);
        addressAdapter.notifyDataSetChanged();
        if(addresses.size() == 0) {
            mainViewFinder.findView(R.id.search_result_list_view).hide();
            mainViewFinder.findView(R.id.search_result_message).show().setTextResource(R.string.search_address_fail_target);
            // The failure text is not clickable, so the listener added in showCityName is removed.
            mainViewFinder.findView(R.id.search_result_message).getView().setOnClickListener(null);
        } else {
            mainViewFinder.findView(R.id.search_result_list_view).show();
            mainViewFinder.findView(R.id.search_result_message).hide();

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setInputText(String address) {
        // Writes into the city result message, not into the query box.
        mainViewFinder.findView(R.id.city_result_message).show().setText(address);
    }

    @Override
    public void setRefreshing(boolean value) {
        // true enters city-keyword mode: the selector is hidden and the keyword field is shown
        // with the keyboard open. false goes back to the selector.
        if (value) {
            mainViewFinder.findView(R.id.city_select_con).hide();
            mainViewFinder.findView(R.id.search_city_input).show();
            mainViewFinder.findView(R.id.search_city_input).toggleKeyboard(true);

        } else {
            mainViewFinder.findView(R.id.city_select_con).show();
            mainViewFinder.findView(R.id.search_city_input).hide();
        }
    }

    @Override
    public void setButtonEnabled(boolean isCommoAddress) {
        if (isCommoAddress) {
            // Toggles the common-address block inside the list header, not in the main layout.
            commonAddressViewFinder.findView(R.id.search_common_address_box).show();
        } else {
            commonAddressViewFinder.findView(R.id.search_common_address_box).hide();
        }
    }

    @Override
    public void showLocation(String home, String company) {
        commonAddressViewFinder.findView(R.id.search_address_home).setText(home);
        commonAddressViewFinder.findView(R.id.search_address_company).setText(company);
    }

    @Override
    public void showSelectedCity(City city) {
        // The current-city line is shown in both cases: it reads the prefix string plus the name
        // when a name exists, and the no-city string otherwise.
        if (city != null && !TextUtils.isEmpty(city.getName())) {
            mainViewFinder.findView(R.id.search_cur_city).show().setText(
                    getString(R.string.search_current_city) +  city.getName());
        } else {
            mainViewFinder.findView(R.id.search_cur_city).show().setText(
                    getString(R.string.search_current_city_no));
        }
    }

    @Override
    public void clearInput() {
        mainViewFinder.findView(R.id.search_cur_city).hide();
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden while the views still exist, before the activity tears down.
        mainViewFinder.toggleKeyboard(false);
        super.onDestroy();
    }
}
