/*
 * Binds the confirm screen's views to seven variables: a presenter, a station model, a car model,
 * pay-way info, a seat count, an eta and a car item model. Each setter stores its value, sets its
 * own bit in mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits
 * under the lock and runs only the view updates whose masks share a bit with them. Most view
 * updates are handed to the fragment returned by the binding component. Clicks reach the presenter
 * through four small listener holders that are created once and reused.
 */
package com.didi.echo.databinding;

import android.support.annotation.Nullable;
import android.view.View;

import com.didi.echo.R;
import com.didi.echo.bussiness.confirm.EchoConfirmFragment;
import com.didi.hotpatch.Hack;

public class EchoConfirmFragmentBinding2 extends EchoConfirmFragmentBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.echo_confirm_guide_line_left_ver, 10);
        sViewsWithIds.put(R.id.echo_confirm_guide_line_right_ver, 11);
        sViewsWithIds.put(R.id.echo_confirm_form_area, 12);
        sViewsWithIds.put(R.id.echo_option_middle_line, 13);
        sViewsWithIds.put(R.id.echo_confirm_bottom_hor_line, 14);
        sViewsWithIds.put(R.id.echo_confirm_business_pager_indicator, 15);
        sViewsWithIds.put(R.id.echo_confirm_notice_title_under_line, 16);
    }

    // views
    @android.support.annotation.NonNull
    private final android.support.constraint.ConstraintLayout rootLayout;

    @android.support.annotation.NonNull
    private final com.didi.next.psnger.component.ui.widget.NextDotLoadingView loadingView;
    // listeners
    private EchoConfirmFragmentBinding2.ShowClickListener mShowListener;
    /**
     * Each holder is created on the first bind that has a presenter and reused afterwards, so a
     * rebind only swaps the presenter it points to.
     */
    private EchoConfirmFragmentBinding2.CancelClickListener mCancelListener;
    private EchoConfirmFragmentBinding2.ConfirmClickListener mConfirmListener;
    private EchoConfirmFragmentBinding2.DetailClickListener mDetailListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public EchoConfirmFragmentBinding2(@android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // The root is first mapped into a 17-slot view array, which the private constructor then
        // casts into the base class fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
        // never runs, only keeps the hotpatch class referenced
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    private EchoConfirmFragmentBinding2(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[14]
            , (android.support.v4.view.ViewPager) bindings[5]
            , (com.didi.echo.bussiness.confirm.view.EchoConfirmBusinessIndicator) bindings[15]
            , (android.widget.Button) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.support.v7.widget.CardView) bindings[12]
            , (android.support.constraint.Guideline) bindings[10]
            , (android.support.constraint.Guideline) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.view.View) bindings[16]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[4]
            , (com.didi.echo.bussiness.common.view.custom.LocationButton) bindings[9]
            );
        // executeBindings calls getEchoConfirmFragment on the binding component, so construction
        // requires a component that provides it.
        ensureBindingComponentIsNotNull(EchoConfirmFragment.class);
        // Each bound view's tag is cleared after mapping. The root is then tagged with this
        // binding, and invalidateAll schedules the first full bind.
        this.cardPager.setTag(null);
        this.confirmButton.setTag(null);
        this.titleText.setTag(null);
        this.priceText.setTag(null);
        this.infoIcon.setTag(null);
        this.etaText.setTag(null);
        this.addressText.setTag(null);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.loadingView = (com.didi.next.psnger.component.ui.widget.NextDotLoadingView) bindings[6];
        this.loadingView.setTag(null);
        this.locationButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is part of every update mask in executeBindings, so setting it alone makes
                // all blocks run on the next bind; the per-variable bits are 0x1 to 0x40.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a bind is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        // The ids match the ones each setter passes to notifyPropertyChanged. An unknown id
        // returns false and changes nothing, while a value of the wrong type makes the cast throw
        // ClassCastException.
        boolean variableSet = true;
        if (5 == variableId) {
            setPresenter((com.didi.echo.bussiness.confirm.presenter.EchoConfirmPresenter) variable);
        }
        else if (9 == variableId) {
            setStationModel((com.didi.echo.bussiness.common.model.FlierPoolStationModel) variable);
        }
        else if (7 == variableId) {
            setCarExModel((com.didi.echo.bussiness.common.model.CarExModel) variable);
        }
        else if (1 == variableId) {
            setPayWayInfo((com.didi.sdk.pay.model.entity.PayWayInfo) variable);
        }
        else if (2 == variableId) {
            setSeatNum((java.lang.Integer) variable);
        }
        else if (3 == variableId) {
            setEta((java.lang.Integer) variable);
        }
        else if (10 == variableId) {
            setCarExItemModel((com.didi.echo.bussiness.common.model.CarExItemModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(@android.support.annotation.Nullable com.didi.echo.bussiness.confirm.presenter.EchoConfirmPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // Bit 0x1 marks the presenter. The setters below use 0x2 for station, 0x4 for car, 0x8
            // for pay way, 0x10 for seats, 0x20 for eta and 0x40 for car item. All of them set
            // their bit under the same lock that executeBindings uses.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setStationModel(@android.support.annotation.Nullable com.didi.echo.bussiness.common.model.FlierPoolStationModel StationModel) {
        this.mStationModel = StationModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setCarExModel(@android.support.annotation.Nullable com.didi.echo.bussiness.common.model.CarExModel CarExModel) {
        this.mCarExModel = CarExModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setPayWayInfo(@android.support.annotation.Nullable com.didi.sdk.pay.model.entity.PayWayInfo PayWayInfo) {
        this.mPayWayInfo = PayWayInfo;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setSeatNum(@android.support.annotation.Nullable java.lang.Integer SeatNum) {
        this.mSeatNum = SeatNum;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setEta(@android.support.annotation.Nullable java.lang.Integer Eta) {
        this.mEta = Eta;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setCarExItemModel(@android.support.annotation.Nullable com.didi.echo.bussiness.common.model.CarExItemModel CarExItemModel) {
        this.mCarExItemModel = CarExItemModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared together under the lock. A setter that runs during this
        // pass therefore sets fresh bits and requests another rebind, and its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read once into a local, so one pass works from a single consistent set
        // of values even if a setter runs meanwhile.
        com.didi.echo.bussiness.confirm.presenter.EchoConfirmPresenter presenter = mPresenter;
        com.didi.echo.bussiness.common.model.FlierPoolStationModel stationModel = mStationModel;
        com.didi.echo.bussiness.common.model.CarExModel carExModel = mCarExModel;
        com.didi.sdk.pay.model.entity.PayWayInfo payWayInfo = mPayWayInfo;
        java.lang.Integer seatNum = mSeatNum;
        java.lang.Integer eta = mEta;
        com.didi.echo.bussiness.common.model.CarExItemModel carExItemModel = mCarExItemModel;
        android.view.View.OnClickListener presenterSeatClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener presenterSendOrderClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener presenterBackClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener presenterPayClickAndroidViewViewOnClickListener = null;
        int carExExistIntAddressRootLayoutViewVISIBLEViewGONE = 0;
        boolean seatNumMinusOne = false;
        int seatNumInt = 0;
        int carExItemModelBusinessID3284 = 0;
        int carExItemModelBusinessIDInt3280ViewVISIBLEViewGONE = 0;
        java.lang.String seatNumString = null;

        // With a null presenter the four listener locals stay null, so the listener block below
        // removes the click listeners from those views.
        if ((dirtyFlags & 0x81L) != 0 && presenter != null) {

                // read presenter::onSeatClick
                presenterSeatClickAndroidViewViewOnClickListener = ((mShowListener == null) ? (mShowListener = new ShowClickListener()) : mShowListener).setValue(presenter);
                // read presenter::onSendOrderClick
                presenterSendOrderClickAndroidViewViewOnClickListener = ((mCancelListener == null) ? (mCancelListener = new CancelClickListener()) : mCancelListener).setValue(presenter);
                // read presenter::onBackClick
                presenterBackClickAndroidViewViewOnClickListener = ((mDetailListener == null) ? (mDetailListener = new DetailClickListener()) : mDetailListener).setValue(presenter);
                // read presenter::onPayClick
                presenterPayClickAndroidViewViewOnClickListener = ((mConfirmListener == null) ? (mConfirmListener = new ConfirmClickListener()) : mConfirmListener).setValue(presenter);
        }
        // A null car model makes the loading view visible; any car model hides it.
        if ((dirtyFlags & 0x84L) != 0) {

                    // read carExModel == null
                    boolean carExModelNull = (carExModel) == null;

                if((dirtyFlags & 0x84L) != 0) {
                    if(carExModelNull) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                    // read (carExModel == null) ? View.VISIBLE : View.GONE
                    carExExistIntAddressRootLayoutViewVISIBLEViewGONE = ((carExModelNull) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x90L) != 0) {

                // read seatNum == -1
                seatNumInt = safeUnbox(seatNum);
                seatNumMinusOne = seatNumInt == -1;

                if((dirtyFlags & 0x90L) != 0) {
                    if(seatNumMinusOne) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
        }
        if ((dirtyFlags & 0xc0L) != 0) {



                    // A null car item model leaves the id at 0, so the info icon is hidden; only a
                    // businessID of exactly 328 shows it.
                    if(carExItemModel != null) {
                        // read carExItemModel.businessID
                        carExItemModelBusinessID3284 = carExItemModel.businessID;
                    }


                    // read carExItemModel.businessID == 328
                    boolean carExItemModelBusinessID328 = carExItemModelBusinessID3284 == 328;

                if((dirtyFlags & 0xc0L) != 0) {
                    if(carExItemModelBusinessID328) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }


                    // read (carExItemModel.businessID == 328) ? View.VISIBLE : View.GONE
                    carExItemModelBusinessIDInt3280ViewVISIBLEViewGONE = ((carExItemModelBusinessID328) ? (View.VISIBLE) : (View.GONE));
        }
        // -1 is shown as 1, so a seat count of -1 gives "1", 3 gives "3" and null gives "0".
        if ((dirtyFlags & 0x90L) != 0) {

                // read Integer.toString(seatNum == -1 ? 1 : seatNum)
                seatNumString = java.lang.Integer.toString(seatNumMinusOne ? 1 : seatNumInt);
        }
        // The fragment refreshes the pager from the car model, then the loading view gets the
        // visibility computed above.
        if ((dirtyFlags & 0x84L) != 0) {

                // read echoConfirmFragment.updateViewpager(cardPager, carExModel)
                mBindingComponent.getEchoConfirmFragment().updateViewpager(this.cardPager, carExModel);

                    // read (carExModel == null) ? View.VISIBLE : View.GONE
                    this.loadingView.setVisibility(carExExistIntAddressRootLayoutViewVISIBLEViewGONE);
        }
        // confirmButton forwards to onSendOrderClick, etaText to onPayClick, addressText to
        // onSeatClick and locationButton to onBackClick.
        if ((dirtyFlags & 0x81L) != 0) {

                // read presenter::onSendOrderClick
                this.confirmButton.setOnClickListener(presenterSendOrderClickAndroidViewViewOnClickListener);
                // read presenter::onPayClick
                this.etaText.setOnClickListener(presenterPayClickAndroidViewViewOnClickListener);
                // read presenter::onSeatClick
                this.addressText.setOnClickListener(presenterSeatClickAndroidViewViewOnClickListener);
                // read presenter::onBackClick
                this.locationButton.setOnClickListener(presenterBackClickAndroidViewViewOnClickListener);
        }
        // Each mask pairs a variable bit with 0x80. For example, after only setEta the flags are
        // 0x20, and 0x20 & 0xa0 is non-zero, so only this eta update runs and every other block is
        // skipped.
        if ((dirtyFlags & 0xa0L) != 0) {

                // read echoConfirmFragment.updateEtaText(titleText, eta)
                mBindingComponent.getEchoConfirmFragment().updateEtaText(this.titleText, eta);
        }
        // The fragment writes the station model into priceText.
        if ((dirtyFlags & 0x82L) != 0) {

                // read echoConfirmFragment.updateNoticeTitle(priceText, stationModel)
                mBindingComponent.getEchoConfirmFragment().updateNoticeTitle(this.priceText, stationModel);
        }
        // The car item model both toggles the info icon and is handed to the fragment together
        // with the root layout.
        if ((dirtyFlags & 0xc0L) != 0) {

                // read (carExItemModel.businessID == 328) ? View.VISIBLE : View.GONE
                this.infoIcon.setVisibility(carExItemModelBusinessIDInt3280ViewVISIBLEViewGONE);
                    // read echoConfirmFragment.updateCarexItem(rootLayout, carExItemModel)
                    mBindingComponent.getEchoConfirmFragment().updateCarexItem(this.rootLayout, carExItemModel);
        }
        // The fragment writes the pay-way info into etaText, which also carries the onPayClick
        // listener.
        if ((dirtyFlags & 0x88L) != 0) {

                // read echoConfirmFragment.updatePayWayInfo(etaText, payWayInfo)
                mBindingComponent.getEchoConfirmFragment().updatePayWayInfo(this.etaText, payWayInfo);
        }
        if ((dirtyFlags & 0x90L) != 0) {

                // read Integer.toString(seatNum == -1 ? 1 : seatNum)
                android.databinding.adapters.TextViewBindingAdapter.setText(this.addressText, seatNumString);
        }
    }
    // Listener Stub Implementations
    public static class ShowClickListener implements android.view.View.OnClickListener{
        private com.didi.echo.bussiness.confirm.presenter.EchoConfirmPresenter value;
        /**
         * Returns null for a null presenter, so the caller installs no listener; otherwise it
         * returns itself, now holding the new presenter.
         */
        public ShowClickListener setValue(com.didi.echo.bussiness.confirm.presenter.EchoConfirmPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // This holder is attached to addressText.
            value.onSeatClick(arg0); 
        }

        public ShowClickListener() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    public static class ConfirmClickListener implements android.view.View.OnClickListener{
        private com.didi.echo.bussiness.confirm.presenter.EchoConfirmPresenter value;
        /**
         * Same null rule as the other holders; a null presenter yields no listener.
         */
        public ConfirmClickListener setValue(com.didi.echo.bussiness.confirm.presenter.EchoConfirmPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // This holder is attached to etaText.
            value.onPayClick(arg0); 
        }

        public ConfirmClickListener() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    public static class DetailClickListener implements android.view.View.OnClickListener{
        private com.didi.echo.bussiness.confirm.presenter.EchoConfirmPresenter value;
        public DetailClickListener setValue(com.didi.echo.bussiness.confirm.presenter.EchoConfirmPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // This holder is attached to locationButton.
            value.onBackClick(arg0); 
        }

        public DetailClickListener() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    public static class CancelClickListener implements android.view.View.OnClickListener{
        private com.didi.echo.bussiness.confirm.presenter.EchoConfirmPresenter value;
        public CancelClickListener setValue(com.didi.echo.bussiness.confirm.presenter.EchoConfirmPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // This holder is attached to confirmButton.
            value.onSendOrderClick(arg0); 
        }

        public CancelClickListener() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

}
