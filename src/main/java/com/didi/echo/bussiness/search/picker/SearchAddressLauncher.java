/*
 * Starts the address-search screen through an implicit intent and reads the chosen Address back
 * from its result. It also holds the shared constants and static settings that the search requests
 * read, such as the default request code, key and map source. The home and company shortcuts below
 * read from AddressStore.
 */
package com.didi.echo.bussiness.search.picker;

import android.app.Activity;
import android.content.Intent;

import com.didi.echo.bussiness.search.AddressStore;
import com.didi.next.psnger.model.Address;

import java.lang.ref.WeakReference;

public class SearchAddressLauncher {
  private static final String ACTION_SEARCH_ADDRESS = "com.didi.echo.action.SearchAddress";
  public static final String ACTION_SEARCH_RESULT = "com.didi.echo.action.SearchAddressResult";

  public static final String API_KEY = "YOUR_MAP_API_KEY";
  public static final String EXTRA_ADDRESS = "address";
  public static final String EXTRA_ADDRESS_TYPE = "address_type";
  public static final String EXTRA_ADDRESS_SERIALIZABLE = "addressSerializable";
  public static final String EXTRA_FROM_SETTING = "from_setting_activity";
  /**
   * REQUEST_CODE_SEARCH is the starting value of defaultRequestCode.
   */
  public static final int REQUEST_CODE_SEARCH = 281;
  public static final int REQUEST_CODE_RESULT = 328;

  /**
   * Address types that mapQueryType translates into qtype values.
   */
  public static final int TYPE_ONE = 1;
  public static final int TYPE_TWO = 2;
  public static final int TYPE_THREE = 3;
  public static final int TYPE_FOUR = 4;
  public static final int TYPE_ZERO = 0;

  public static final int MODE_ONE = 1;
  public static final int MODE_TWO = 2;
  public static final int MODE_FOUR = 4;
  public static final int MODE_FIVE = 5;


  /**
   * Weak, so the launcher never keeps an Activity alive; once it is collected, startForResult
   * silently launches nothing.
   */
  WeakReference<Activity> activityRef;
  private int addressType = TYPE_TWO;

  /**
   * Static and shared by the whole process: SearchAddressRequest sends it as productid and passes
   * it to the departure-address coordinate getters.
   */
  private static int defaultRequestCode = REQUEST_CODE_SEARCH;

  public static void setDefaultRequestCode(int defaultRequestCode) {
    SearchAddressLauncher.defaultRequestCode = defaultRequestCode;
  }

  public static int getDefaultRequestCode() {
    return defaultRequestCode;
  }

  public SearchAddressLauncher(Activity activity) {
    this.activityRef = new WeakReference<>(activity);
  }

  public SearchAddressLauncher setAddressType(int type) {
    this.addressType = type;

    return this;
  }

  /**
   * The intent names only an action and carries the address type, which defaults to TYPE_TWO.
   */
  public SearchAddressLauncher startForResult(int requestCode) {
    Activity activity = activityRef.get();
    Intent i = new Intent(ACTION_SEARCH_ADDRESS);
    i.putExtra(EXTRA_ADDRESS_TYPE, addressType);

    if (activity != null) {
      activity.startActivityForResult(i, requestCode);
    }

    return this;
  }

  public SearchAddressLauncher start() {
    // Android treats a negative request code as an ordinary launch with no result delivered.
    return startForResult(-1);
  }

  public static Address getAddressFromIntent(Intent data) {
    // data must be non-null, and the extra must hold an Address or the cast fails.
    return (Address) data.getSerializableExtra(EXTRA_ADDRESS_SERIALIZABLE);
  }

  /**
   * Returns the stored home address.
   */
  public static Address getCachedAddress() {
    Address address = AddressStore.getInstance().getHomeAddress();

    return address;
  }

  public static Address getRecentAddress() {
    // Returns the stored company address.
    Address address = AddressStore.getInstance().getCompanyAddress();
    return address;
  }

  public static String getApiKey() {
    return API_KEY;
  }

  public static String getMapSource() {
    return "soso";
  }
}
