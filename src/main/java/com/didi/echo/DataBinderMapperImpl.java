/*
 * Connects this module's layouts to their data-binding classes for the Android data-binding
 * runtime. A layout id is first translated through layoutIdMap to a small local id, and the view's
 * tag is checked before the binding for echo_confirm_fragment is built. The reverse lookup from
 * tag to layout id uses LayoutIdHolder, and BrIdHolder turns bindable-property ids back into
 * names. collectDependencies adds the base adapters mapper so that it is consulted as well.
 */
package com.didi.echo;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.didi.hotpatch.Hack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Must stay above zero, because 0 is what layoutIdMap returns for a layout it does not list.
   */
  private static final int ECHO_CONFIRM_FRAGMENT_ID = 1;

  private static final SparseIntArray layoutIdMap = new SparseIntArray(1);

  static {
    layoutIdMap.put(R.layout.echo_confirm_fragment, ECHO_CONFIRM_FRAGMENT_ID);
  }

  public DataBinderMapperImpl() {
    if (Boolean.FALSE) {
      try {
        System.out.println(Hack.class);
      } catch (Throwable e) {}
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 for a missing key, so any unlisted layout gives 0 and falls
    // through to the null return.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag names which variant of the layout was inflated, so a view without one is rejected
      // rather than bound to a guessed variant.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  ECHO_CONFIRM_FRAGMENT_ID: {
          // Example: a view inflated from echo_confirm_fragment carries the tag
          // "layout/echo_confirm_fragment_0", which matches and yields a new
          // EchoConfirmFragmentBinding2; any other tag on that layout throws below.
          if("layout/echo_confirm_fragment_0".equals(tag)) {
            return new com.didi.echo.databinding.EchoConfirmFragmentBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for echo_confirm_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Null means this mapper has no binding for the given layout id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Null or empty arrays return before views[0] is read, so no index error can occur.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. For a listed layout a missing tag throws; every
      // other path returns null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Example: "layout/echo_confirm_fragment_0" gives R.layout.echo_confirm_fragment, while an
    // unknown tag finds no entry and gives 0, as a null tag does above.
    Integer tmpVal = LayoutIdHolder.layoutNameToId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry: 5 gives "presenter", while 42 gives
    // null.
    return BrIdHolder.brIdToName.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Listed as a dependency so that lookups this mapper cannot answer can be tried in the base
    // adapters mapper.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
      /**
       * The name-to-id map is built by ordinary class initialization only when getLayoutId first
       * touches this nested class.
       */
      private static class LayoutIdHolder {
    static final HashMap<String, Integer> layoutNameToId = new HashMap<>(1);

    static {
      layoutNameToId.put("layout/echo_confirm_fragment_0", R.layout.echo_confirm_fragment);
    }

    private LayoutIdHolder() {
      if (Boolean.FALSE) {
        try {
          System.out.println(Hack.class);
        } catch (Throwable e) {}
      }
    }
  }

  /**
   * Same lazy pattern for bindable-property ids. Entry 0 is "_all", and names differing only in
   * case, such as "carexModel" and "CarexModel", are separate entries with separate ids.
   */
  private static class BrIdHolder {
    static final SparseArray<String> brIdToName = new SparseArray<>(12);

    static {
      brIdToName.put(0, "_all");
      brIdToName.put(1, "PayWayModel");
      brIdToName.put(2, "seatNum");
      brIdToName.put(3, "eta");
      brIdToName.put(4, "carItemModel");
      brIdToName.put(5, "presenter");
      brIdToName.put(6, "carexModel");
      brIdToName.put(7, "CarexModel");
      brIdToName.put(8, "payWayModel");
      brIdToName.put(9, "stationModel");
      brIdToName.put(10, "CarItemModel");
    }

    private BrIdHolder() {
      if (Boolean.FALSE) {
        try {
          System.out.println(Hack.class);
        } catch (Throwable e) {}
      }
    }
  }
}
