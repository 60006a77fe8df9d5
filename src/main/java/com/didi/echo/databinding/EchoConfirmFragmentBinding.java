/*
 * Typed data-binding base for the echo_confirm_fragment layout. The constructor receives the
 * layout's views and keeps them as final fields, while the @Bindable fields hold the presenter,
 * car, seat, payment, station and eta variables. Their getters read those fields, and the setters
 * are abstract and left to a concrete subclass. The static inflate and bind methods create or
 * attach a binding through DataBindingUtil, fall back to the default binding component when none
 * is given, and cast the result to this type.
 */
package com.didi.echo.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Guideline;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.bussiness.common.model.CarExItemModel;
import com.didi.echo.bussiness.common.model.CarExModel;
import com.didi.echo.bussiness.common.model.FlierPoolStationModel;
import com.didi.echo.bussiness.common.view.custom.LocationButton;
import com.didi.echo.bussiness.confirm.presenter.EchoConfirmPresenter;
import com.didi.echo.bussiness.confirm.view.EchoConfirmBusinessIndicator;
import com.didi.hotpatch.Hack;
import com.didi.sdk.pay.model.entity.PayWayInfo;

public abstract class EchoConfirmFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backImage;

  @NonNull
  public final ViewPager cardPager;

  @NonNull
  public final EchoConfirmBusinessIndicator businessIndicator;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView etaText;

  @NonNull
  public final ImageView locationIcon;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final LocationButton locationButton;

  /**
   * Protected so the concrete subclass's setters can store into it; the getters below only read
   * these fields and compute nothing.
   */
  @Bindable
  protected EchoConfirmPresenter mPresenter;

  @Bindable
  protected CarExModel mCarExModel;

  @Bindable
  protected CarExItemModel mCarExItemModel;

  /**
   * Boxed Integer rather than int, so it can hold null, which getSeatNum returns unchanged; the
   * same holds for mEta.
   */
  @Bindable
  protected Integer mSeatNum;

  @Bindable
  protected PayWayInfo mPayWayInfo;

  @Bindable
  protected FlierPoolStationModel mStationModel;

  @Bindable
  protected Integer mEta;

  /**
   * Called by subclasses with views already looked up from the inflated root; bindingComponent,
   * root and localFieldCount pass unchanged to ViewDataBinding.
   */
  protected EchoConfirmFragmentBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, ImageView backImage, ViewPager cardPager,
      EchoConfirmBusinessIndicator businessIndicator, Button confirmButton, TextView titleText,
      CardView cardView, Guideline startGuideline, Guideline endGuideline, TextView priceText,
      ImageView infoIcon, View divider, TextView etaText, ImageView locationIcon,
      TextView addressText, LocationButton locationButton) {
    super(bindingComponent, root, localFieldCount);
    this.backImage = backImage;
    this.cardPager = cardPager;
    this.businessIndicator = businessIndicator;
    this.confirmButton = confirmButton;
    this.titleText = titleText;
    this.cardView = cardView;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.priceText = priceText;
    this.infoIcon = infoIcon;
    this.divider = divider;
    this.etaText = etaText;
    this.locationIcon = locationIcon;
    this.addressText = addressText;
    this.locationButton = locationButton;
    if (Boolean.FALSE) {
      try {
        System.out.println(Hack.class);
      } catch (Throwable e) {}
    }
  }

  /**
   * Each setter here is abstract, so only a concrete subclass stores into mPresenter and the other
   * fields; until one does, each getter returns null.
   */
  public abstract void setPresenter(@Nullable EchoConfirmPresenter presenter);

  @Nullable
  public EchoConfirmPresenter getPresenter() {
    return mPresenter;
  }

  public abstract void setCarExModel(@Nullable CarExModel carExModel);

  @Nullable
  public CarExModel getCarExModel() {
    return mCarExModel;
  }

  public abstract void setCarExItemModel(@Nullable CarExItemModel carExItemModel);

  @Nullable
  public CarExItemModel getCarExItemModel() {
    return mCarExItemModel;
  }

  public abstract void setSeatNum(@Nullable Integer seatNum);

  @Nullable
  public Integer getSeatNum() {
    return mSeatNum;
  }

  public abstract void setPayWayInfo(@Nullable PayWayInfo payWayInfo);

  @Nullable
  public PayWayInfo getPayWayInfo() {
    return mPayWayInfo;
  }

  public abstract void setStationModel(@Nullable FlierPoolStationModel stationModel);

  @Nullable
  public FlierPoolStationModel getStationModel() {
    return mStationModel;
  }

  public abstract void setEta(@Nullable Integer eta);

  @Nullable
  public Integer getEta() {
    return mEta;
  }

  @NonNull
  public static EchoConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component; the four-argument overload does the actual
    // inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static EchoConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // DataBindingUtil inflates R.layout.echo_confirm_fragment and looks up its binding; the cast
    // assumes the binding produced for this layout is an EchoConfirmFragmentBinding.
    return (EchoConfirmFragmentBinding)DataBindingUtil.<EchoConfirmFragmentBinding>inflate(inflater, R.layout.echo_confirm_fragment, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static EchoConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static EchoConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and attachToRoot false, so no parent's layout params are applied and
    // the caller must add the returned root view itself.
    return (EchoConfirmFragmentBinding)DataBindingUtil.<EchoConfirmFragmentBinding>inflate(inflater, R.layout.echo_confirm_fragment, null, false, bindingComponent);
  }

  /**
   * Attaches a binding to a view already inflated from echo_confirm_fragment, using the default
   * component.
   */
  public static EchoConfirmFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static EchoConfirmFragmentBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The lookup goes through the registered mappers, so with DataBinderMapperImpl a wrongly
    // tagged echo_confirm_fragment view throws, and a view with no tag throws as well.
    return (EchoConfirmFragmentBinding)bind(bindingComponent, view, R.layout.echo_confirm_fragment);
  }
}
