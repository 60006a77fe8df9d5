/*
 * Shows a driver-info card at the bottom of the screen. The user can drag it, or callers can
 * animate it, between a collapsed height and a taller expanded height. The collapsed form is
 * either full (148 dp) or a shrunk 48 dp strip. After text and child sizes are measured,
 * computeFrames builds a ViewFrame per child with its left and top in each of the three layouts;
 * the apply*Positions methods copy one set into left and bottomOffset, and the layout methods
 * place each child at currentHeight minus bottomOffset, so children stay anchored to the bottom
 * edge while the height changes. Touch drags and ValueAnimator runs update moveHeight, interpolate
 * the frames and request layout, and endDrag snaps currentType, visibility and positions to the
 * end that was reached.
 */
package com.didi.echo.bussiness.onservice.view.custom;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.echo.R;
import com.didi.echo.lib.util.AppInfo;
import com.didi.echo.lib.util.DensityUtil;
import com.didi.echo.lib.util.StringUtil;
import com.didi.echo.ui.view.DriverCirclePhoto;
import com.didi.echo.ui.view.IMView;
import com.didi.next.psnger.business.onservice.model.CarDriver;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.sdk.util.StringUtils;

import java.text.DecimalFormat;

/**
 * Implements BarStatusCallback so callers can push driver data (showDriverInfo), switch the
 * collapsed form (updateCarNum) and expand or collapse the card (clearCarMove, destroyCarMove).
 * Its state is the pair status (full or shrunk collapsed form) and currentType (collapsed or
 * expanded); together they select which layout method and which frame set apply.
 */
public class DriverBarView extends RelativeLayout implements BarStatusCallback {

    /**
     * Values for status; they choose only the collapsed form and are kept as set even while
     * currentType is expanded.
     */
    public static final int STATUS_SHRUNK = 8;
    public static final int STATUS_FULL = 9;
    /**
     * Values for currentType. Expanded means the bar stands at expandedBarHeight; collapsed means
     * collapsedHeight, whose value depends on status.
     */
    private static final int TYPE_EXPANDED = 2;

    private static final int TYPE_COLLAPSED = 3;

    /**
     * Extra height above collapsedHeight, in pixels, during a drag or animation; moveBy clamps it
     * to 0..maxMoveDistance, where 0 means collapsed and maxMoveDistance means expanded.
     */
    private int moveHeight;

    private int status = STATUS_FULL;
    private int currentType = TYPE_COLLAPSED;
    /**
     * isDragging is set once a vertical drag passes the 20 px threshold; isAnimating is set for
     * the whole autoMove run and makes onTouchEvent swallow events until the run ends.
     */
    private boolean isDragging = false;
    private boolean isAnimating = false;
    /**
     * Bar heights for the three layouts: expanded 210 dp, full 148 dp, shrunk 48 dp. With these
     * values maxMoveDistance is 62 dp from the full form and 162 dp from the shrunk form.
     */
    private int expandedBarHeight = AppInfo.dpToPx(getContext(),210.0F);
    private int fullBarHeight  = AppInfo.dpToPx(getContext(),148.0F);
    private int shrunkBarHeight = AppInfo.dpToPx(getContext(),48.0F);
    private int buttonBottomMargin = AppInfo.dpToPx(getContext(),22.0F);
    private int bottomPadding = AppInfo.dpToPx(getContext(),15.0F);
    /**
     * Height the bar returns to when collapsed; updateCarNum and updateViewsByStatus set it to
     * fullBarHeight or shrunkBarHeight to match status.
     */
    private int collapsedHeight = fullBarHeight;
    /**
     * Bottom reference for every child in the layout methods: a child's top is currentHeight -
     * bottomOffset.
     */
    private int currentHeight = collapsedHeight;
    /**
     * expandedBarHeight - collapsedHeight, the full travel of moveHeight and the divisor for every
     * progress fraction. It is 0 until updateCarNum runs from init.
     */
    private int maxMoveDistance = 0;
    private int viewWidth = 0; //view 宽度
    private int viewHeight = 0; //view 高度
    private int dp2 = AppInfo.dpToPx(getContext(),2.0F);
    private int dp5 = AppInfo.dpToPx(getContext(),5.0F);
    private int topStripHeight = AppInfo.dpToPx(getContext(),7.0F); // 顶部白条高度
    private int dp15 = AppInfo.dpToPx(getContext(),15.0F);
    private int dp16 = AppInfo.dpToPx(getContext(),16.0F);
    private int dp24 = AppInfo.dpToPx(getContext(),24.0F);
    private int dp26 = AppInfo.dpToPx(getContext(),26.0F);
    private int dp30 = AppInfo.dpToPx(getContext(),30.0F);
    private int dp40 = AppInfo.dpToPx(getContext(),40.0F);
    private int dp46 = AppInfo.dpToPx(getContext(),46.0F);
    private int dp50 = AppInfo.dpToPx(getContext(),50.0F);
    private int photoSize = AppInfo.dpToPx(getContext(),80.0F); // 司机头像尺寸
    private int dp84 = AppInfo.dpToPx(getContext(),84.0F);
    private int dp100 = AppInfo.dpToPx(getContext(),100.0F);
    /**
     * Horizontal span of the centered photo in the full layout; the text columns are centered in
     * the space left of photoLeft and right of photoRight.
     */
    int photoLeft;
    int photoRight;
    /**
     * Holds the animator of the latest autoMove run; each run creates a new one.
     */
    ValueAnimator animator;
    private int textHeight = 0; //司机姓名文字高度
    private int nameWidth = 0; //司机姓名文字宽度
    private int businessWidth = 0; //业务tag宽度
    private int carNameWidth = 0; //车型宽度
    private int carDesWidth = 0; //车型描述宽度

    private ViewFrame nameFrame;//司机姓名
    private ViewFrame businessFrame;//业务
    private ViewFrame carNameFrame;//车型
    private ViewFrame carDesFrame;//车型描述

    private ViewFrame photoFrame;//司机头像
    private ViewFrame iconFrame;//副司机头像

    private ViewFrame markFrame;//评分标记
    private ViewFrame carNumberFrame;//车牌号View

    private ViewFrame backgroundFrame;//顶部白条
    private ViewFrame buttonFrame;//按钮区域

    private TextView driverNameView;//司机姓名

    private DriverCirclePhoto driverPhotoView;//司机头像
    private DriverCirclePhoto driverIconView;//副司机头像

    private DriverMarkView driverMarkView; //司机等级

    private TextView businessView; //业务标志
    private TextView carNameView; //车型
    private TextView carDesView; //车型描述

    private CarNumberView carNumberView; //车牌

    private DriverBarButton buttonContainer; //拨打电话 发短信 联系人按钮

    private View backgroundView; //背景

    private int buttonWidth;  //联系人view 宽度
    private int buttonHeight;  //联系人view 高度
    private int lastRawY; //手势 Y 坐标 RawY
    private int lastRawX; //手势 X 坐标 RawX

    /**
     * Kept separately because onTouchEvent consumes every event and calls this listener itself on
     * a tap.
     */
    private View.OnClickListener clickListener;

    private OnScrollListener scrollCallback;

    private StatusListener statusCallback;

    public DriverBarView(Context context) {
        this(context,null);
    }


    public DriverBarView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public DriverBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Order matters: views must be found before measureTexts reads their paints.
     * updateCarNum(STATUS_FULL) then sets maxMoveDistance and visibility while photoFrame is still
     * null, so it skips applyPositions.
     */
    private void init() {
        inflate(getContext(), R.layout.view_driver_bar, this);
        setGravity(Gravity.CENTER);
        setClickable(true);
        findViews();
        updateCarNum(STATUS_FULL);
    }

    private void findViews() {
        driverPhotoView = (DriverCirclePhoto)findViewById(R.id.iv_driver_photo);
        driverIconView = (DriverCirclePhoto)findViewById(R.id.iv_driver_icon);
        carNumberView = (CarNumberView) findViewById(R.id.view_car_number);
        driverNameView = (TextView)findViewById(R.id.tv_driver_name);
        businessView = (TextView)findViewById(R.id.tv_bussiness);
        carNameView = (TextView)findViewById(R.id.tv_car_name);
        carDesView = (TextView)findViewById(R.id.tv_car_des);
        driverMarkView = (DriverMarkView) findViewById(R.id.view_driver_mark);
        driverMarkView.setVisibility(INVISIBLE);
        driverIconView.setVisibility(INVISIBLE);
        backgroundView = findViewById(R.id.view_driver_bg);
        buttonContainer = (DriverBarButton)findViewById(R.id.container_button);
        // Initial content shown until showDriverInfo supplies data; measureTexts below sizes the
        // frames from it.
        carNumberView.setCarNumber("京QU51E6");
        businessView.setText("星途出行");
        measureTexts();
    }

    /**
     * Caches the text sizes used by the frame math. textHeight ends as font-metric descent minus
     * ascent, rounded: ascent -28.0 and descent 7.4 give (int)35.9 = 35, the same for any text in
     * that paint. Widths are measureText results truncated to int, and businessWidth adds the left
     * padding passed through DensityUtil.dip2px.
     */
    private void measureTexts() {
        textHeight = driverNameView.getHeight();
        Rect bounds = new Rect();
        TextPaint textPaint = driverNameView.getPaint();
        textPaint.getTextBounds(driverNameView.getText().toString(), 0, driverNameView.getText().length(), bounds);
        Paint.FontMetrics fm = driverNameView.getPaint().getFontMetrics();
        textHeight = (int) ((double) (fm.descent - fm.ascent) + 0.5);

        nameWidth = (int)driverNameView.getPaint().measureText(driverNameView.getText().toString());
        businessWidth = (int)businessView.getPaint().measureText(businessView.getText().toString())+ DensityUtil.dip2px(getContext(),businessView.getPaddingLeft());
        carDesWidth = (int)carDesView.getPaint().measureText(carDesView.getText().toString());
        carNameWidth = (int)carNameView.getPaint().measureText(carNameView.getText().toString());
    }

    /**
     * Needs measureTexts results and viewWidth. Image frames are built first because the text
     * frames read markFrame.width; applyPositions then copies the set for the current state.
     * Before the first onLayout viewWidth is 0, so frames built in the first onMeasure are rebuilt
     * once onLayout records the width.
     */
    private void computeFrames() {
        // Photo centered horizontally: with viewWidth 1080 and photoSize 240, photoLeft = 420 and
        // photoRight = 660.
        photoLeft = (viewWidth - photoSize)/2;
        photoRight = photoLeft + photoSize;
        computeImageFrames();
        computeTextFrames();
        applyPositions();
    }

    private void computeTextFrames() {
        nameFrame = new ViewFrame();//司机姓名
        nameFrame.height = textHeight;
        nameFrame.width = nameWidth;
        // Centers a two-line block (name, a dp5 gap, business tag) in the part of the full bar
        // above the button area by halving the leftover space.
        nameFrame.fullTop = (fullBarHeight - buttonHeight - bottomPadding - buttonBottomMargin - (textHeight*2+dp5)) /2;
        // Centers the name in the column left of the photo: with photoLeft 420 and a 200 px name,
        // left = 110.
        nameFrame.fullLeft = (photoLeft - nameFrame.width)/2;
        // Expanded: the name sits dp16 below the photo and is centered on the photo's center at
        // dp30 + photoSize/2.
        nameFrame.expandedTop = dp24+photoSize+dp16;
        nameFrame.expandedLeft = dp30 +photoSize/2 - nameFrame.width/2;
        // The shrunk layout is one centered row of total width dp50 + mark + name: the photo at
        // the row start, the name dp40 after it, the mark dp10 after the name.
        nameFrame.shrunkLeft = (viewWidth - dp50 - markFrame.width - nameWidth)/2+dp40;
        nameFrame.shrunkTop = (shrunkBarHeight - textHeight)/2;

        businessFrame = new ViewFrame();//业务
        // The tag is one dp shorter than the name line. Only full-layout values are set; the
        // layout methods place the tag from fullTop in every state.
        businessFrame.height = textHeight-DensityUtil.dip2px(getContext(),1);
        businessFrame.width = businessWidth;
        businessFrame.fullTop = nameFrame.fullTop + nameFrame.height + dp5;
        businessFrame.fullLeft = (photoLeft - businessFrame.width)/2;

        carNameFrame = new ViewFrame();
        carNameFrame.height = textHeight;
        carNameFrame.width = carNameWidth;
        carNameFrame.fullTop = nameFrame.fullTop;
        // Centered in the column right of the photo: with viewWidth 1080, photoRight 660 and a 180
        // px car name, left = 660 + 120 = 780.
        carNameFrame.fullLeft = photoRight + (viewWidth-photoRight-carNameFrame.width)/2;
        carNameFrame.shrunkLeft = nameFrame.shrunkLeft;
        carNameFrame.shrunkTop = nameFrame.shrunkTop;

        carDesFrame = new ViewFrame();
        // With no description text, the description gets zero height and the car name is
        // recentered vertically over the whole full bar height instead of sharing the two-line
        // block.
        boolean pEmpty = StringUtil.isEmpty(carDesView.getText().toString());
        if (pEmpty) {
            carDesFrame.height = 0;
            carNameFrame.fullTop = (fullBarHeight -textHeight)/2;
        }else {
            carDesFrame.height = textHeight;
        }
        carDesFrame.width = carDesWidth;
        carDesFrame.fullTop = carDesFrame.height>0?businessFrame.fullTop:0;
        carDesFrame.fullLeft = photoRight + (viewWidth - photoRight- carDesFrame.width)/2;
        // Expanded: the description and then the car name form one row, dp2 apart, centered on the
        // right icon's center at viewWidth - dp30 - photoSize/2.
        carDesFrame.expandedLeft = viewWidth - dp30 - photoSize/2- (carNameFrame.width+dp2 + carDesWidth)/2;
        carDesFrame.expandedTop = nameFrame.expandedTop;
        carNameFrame.expandedTop = carDesFrame.expandedTop;
        carNameFrame.expandedLeft = carDesFrame.expandedLeft +carDesFrame.width + dp2;
        // Shrunk: the description follows the name at a dp5 gap, on the same row as the name and
        // the car name.
        carDesFrame.shrunkLeft = nameFrame.shrunkLeft + nameFrame.width + dp5;
        carDesFrame.shrunkTop = nameFrame.shrunkTop;
    }

    /**
     * The icon frame copies the photo's sizes and most of its positions, but it sits at the right
     * edge when expanded. markFrame.width is the mark view's measured width, which is 0 until that
     * view has been measured; onMeasure recomputes the frames for this reason.
     */
    private void computeImageFrames() {
        photoFrame = new ViewFrame();//司机头像
        photoFrame.height = photoSize;
        photoFrame.width = photoSize;
        // Size the photo and icon take in the shrunk layout: 30 dp against the 80 dp full size.
        photoFrame.smallWidth = dp30;
        photoFrame.smallHeight = dp30;
        // 副司机头像
        iconFrame = new ViewFrame();//副司机头像
        iconFrame.height = photoFrame.height;
        iconFrame.width = photoFrame.width;
        iconFrame.smallWidth = photoFrame.smallWidth;
        iconFrame.smallHeight = photoFrame.smallHeight;

        markFrame = new ViewFrame();//评分标记
        markFrame.width = driverMarkView.getMeasuredWidth();
        markFrame.height = dp16;
        LogUtil.d("DriverBar onMeasure  markview width="+markFrame.width);
        carNumberFrame = new ViewFrame();//车牌号View
        carNumberFrame.width = carNumberView.getExWidth();
        carNumberFrame.height = carNumberView.getExHeight();

        backgroundFrame = new ViewFrame();//顶部白条
        backgroundFrame.width = viewWidth;
        backgroundFrame.height = viewHeight;

          photoFrame.fullTop = 0;
          photoFrame.fullLeft = photoLeft;
          photoFrame.expandedTop = dp24;
          photoFrame.expandedLeft = dp30;
          photoFrame.shrunkLeft = (viewWidth - dp50 - markFrame.width - nameWidth)/2;
          // Centers the 30 dp photo vertically in the 48 dp strip.
          photoFrame.shrunkTop = (shrunkBarHeight - dp30)/2;

          iconFrame.fullTop = photoFrame.fullTop;
          iconFrame.fullLeft = photoFrame.fullLeft;
          iconFrame.expandedTop = photoFrame.expandedTop;
          iconFrame.expandedLeft = viewWidth - dp30 -photoSize;
          iconFrame.shrunkLeft = photoFrame.shrunkLeft;
          iconFrame.shrunkTop = photoFrame.shrunkTop;

          // Puts the mark directly above the bottom padding, the button area and the button
          // margin, with the top strip also subtracted.
          markFrame.fullTop = fullBarHeight - topStripHeight - bottomPadding - markFrame.height -buttonHeight -buttonBottomMargin;
          markFrame.fullLeft = photoFrame.fullLeft+(photoFrame.width-markFrame.width)/2;
          // Expanded: the mark overlaps the bottom edge of the photo.
          markFrame.expandedTop = photoFrame.expandedTop + photoSize - markFrame.height;
          markFrame.expandedLeft = photoFrame.expandedLeft+(photoFrame.width-markFrame.width)/2;
          markFrame.shrunkLeft = (viewWidth - dp50 - markFrame.width - nameWidth)/2+nameWidth+ dp50;
          markFrame.shrunkTop = (shrunkBarHeight - dp16)/2;

          carNumberFrame.fullTop = markFrame.fullTop;
          carNumberFrame.fullLeft = photoFrame.fullLeft+(photoFrame.width-carNumberFrame.width)/2;
          carNumberFrame.expandedTop = markFrame.expandedTop;
          // Centered under the right icon, using the car number view's shrink width rather than
          // its expanded width.
          carNumberFrame.expandedLeft = iconFrame.expandedLeft+(iconFrame.width- carNumberView.getShrinkWidth())/2;
          carNumberFrame.shrunkLeft = markFrame.shrunkLeft - dp15;
          carNumberFrame.shrunkTop = markFrame.shrunkTop;
          backgroundFrame.expandedLeft = 0;
          backgroundFrame.expandedTop = 0;
          backgroundFrame.fullLeft = 0;
          // The background layout reads backgroundFrame.bottomOffset as its top edge, not as a
          // distance from the bottom; the full layout leaves a topStripHeight gap above it.
          backgroundFrame.fullTop = topStripHeight;
        computeButtonFrame();
    }

    /**
     * Runs from computeImageFrames and from onMeasure when the container's measured width changes.
     * Full: buttonBottomMargin above the bar bottom; expanded: dp26 above it. The shrunk top
     * equals shrunkBarHeight, which gives bottomOffset 0, so the buttons start at the bar's bottom
     * edge, below the visible 48 dp.
     */
    private void computeButtonFrame() {
        buttonFrame = new ViewFrame();//按钮区域
        buttonFrame.width = buttonWidth;
        buttonFrame.height = buttonHeight;
        buttonFrame.fullLeft = (viewWidth-buttonFrame.width)/2;//左边距
        buttonFrame.fullTop = fullBarHeight - buttonHeight - buttonBottomMargin;
        buttonFrame.expandedLeft = buttonFrame.fullLeft;
        buttonFrame.expandedTop = expandedBarHeight - buttonHeight - dp26;
        buttonFrame.shrunkLeft = (viewWidth-buttonFrame.width)/2;//左边距
        buttonFrame.shrunkTop = shrunkBarHeight;
    }

    /**
     * Chooses which stored set becomes the current left and bottomOffset: full or shrunk by status
     * when collapsed, expanded otherwise. Drags and animations then overwrite these values from
     * the stored sets, and endDrag calls this again to snap.
     */
    private void applyPositions() {
        if (currentType == TYPE_COLLAPSED) {
            if (status== STATUS_FULL) {
                applyFullPositions();
            }else {
                applyShrunkPositions();
            }
        }else {
            applyExpandedPositions();
        }
    }

    /**
     * Converts each full top into bottomOffset = fullBarHeight - fullTop, the distance from the
     * child's top to the bar bottom. Example: fullTop 30 with fullBarHeight 444 gives 414, and
     * layout at currentHeight 444 puts the top back at 30.
     */
    private void applyFullPositions() {
        photoFrame.left = photoFrame.fullLeft ;
        photoFrame.bottomOffset = fullBarHeight - photoFrame.fullTop;

        iconFrame.left = photoFrame.fullLeft ;
        iconFrame.bottomOffset = fullBarHeight - iconFrame.fullTop;

        markFrame.left = photoFrame.fullLeft ;
        markFrame.bottomOffset = fullBarHeight - markFrame.fullTop;

        carNumberFrame.left = carNumberFrame.fullLeft ;
        carNumberFrame.bottomOffset = fullBarHeight - carNumberFrame.fullTop;

        photoFrame.left = photoFrame.fullLeft ;
        photoFrame.bottomOffset = fullBarHeight - photoFrame.fullTop;

        nameFrame.left = nameFrame.fullLeft ;
        nameFrame.bottomOffset = fullBarHeight - nameFrame.fullTop;

        businessFrame.left = businessFrame.fullLeft ;
        businessFrame.bottomOffset = fullBarHeight - businessFrame.fullTop;

        carNameFrame.left = carNameFrame.fullLeft ;
        carNameFrame.bottomOffset = fullBarHeight - carNameFrame.fullTop;

        carDesFrame.left = carDesFrame.fullLeft ;
        carDesFrame.bottomOffset = fullBarHeight - carDesFrame.fullTop;

        // The background starts topStripHeight below the top, which leaves the strip visible.
        backgroundFrame.bottomOffset = topStripHeight;

        buttonFrame.left = buttonFrame.fullLeft ;
        buttonFrame.bottomOffset = fullBarHeight - buttonFrame.fullTop;
    }

    /**
     * Same conversion against shrunkBarHeight. The business tag has no shrunk values, and
     * layoutShrunk does not position it.
     */
    private void applyShrunkPositions() {
        photoFrame.left = photoFrame.shrunkLeft;
        photoFrame.bottomOffset = shrunkBarHeight - photoFrame.shrunkTop;

        iconFrame.left = photoFrame.shrunkLeft ;
        iconFrame.bottomOffset = shrunkBarHeight - iconFrame.shrunkTop;

        markFrame.left = markFrame.shrunkLeft ;
        markFrame.bottomOffset = shrunkBarHeight - markFrame.shrunkTop;

        carNumberFrame.left = carNumberFrame.shrunkLeft ;
        carNumberFrame.bottomOffset = markFrame.shrunkTop;

        nameFrame.left = nameFrame.shrunkLeft ;
        nameFrame.bottomOffset = shrunkBarHeight - nameFrame.shrunkTop;

        businessFrame.left = businessFrame.shrunkLeft ;
        businessFrame.bottomOffset = shrunkBarHeight - businessFrame.shrunkTop;

        carNameFrame.left = carNameFrame.shrunkLeft;
        carNameFrame.bottomOffset = carNameFrame.shrunkTop;

        carDesFrame.left = carDesFrame.shrunkLeft;
        carDesFrame.bottomOffset = carNameFrame.shrunkTop;

        backgroundFrame.bottomOffset = 0;

        buttonFrame.left = buttonFrame.shrunkLeft ;
        buttonFrame.bottomOffset = shrunkBarHeight - buttonFrame.shrunkTop;
    }
    /**
     * Same conversion against expandedBarHeight. The tag keeps its full-layout distance, now
     * measured from the expanded height.
     */
    private void applyExpandedPositions() {
        photoFrame.left = photoFrame.expandedLeft;
        photoFrame.bottomOffset = expandedBarHeight - photoFrame.expandedTop;

        iconFrame.left = iconFrame.expandedLeft ;
        iconFrame.bottomOffset = expandedBarHeight - iconFrame.expandedTop;

        markFrame.left = markFrame.expandedLeft ;
        markFrame.bottomOffset = expandedBarHeight - markFrame.expandedTop;

        carNumberFrame.left = carNumberFrame.expandedLeft ;
        carNumberFrame.bottomOffset = expandedBarHeight - carNumberFrame.expandedTop;

        photoFrame.left = photoFrame.expandedLeft;
        photoFrame.bottomOffset = expandedBarHeight - photoFrame.expandedTop;

        nameFrame.left = nameFrame.expandedLeft;
        nameFrame.bottomOffset = expandedBarHeight - nameFrame.expandedTop;

        businessFrame.left = businessFrame.fullLeft;
        businessFrame.bottomOffset = expandedBarHeight - businessFrame.fullTop;

        carNameFrame.left = carNameFrame.expandedLeft;
        carNameFrame.bottomOffset = expandedBarHeight - carNameFrame.expandedTop;

        carDesFrame.left = carDesFrame.expandedLeft;
        carDesFrame.bottomOffset = expandedBarHeight - carDesFrame.expandedTop;

        backgroundFrame.bottomOffset = 0;

        buttonFrame.left = buttonFrame.expandedLeft;
        buttonFrame.bottomOffset = expandedBarHeight - buttonFrame.expandedTop;
    }

    /**
     * Applies the visibility set for the collapsed form: the full form shows both text columns and
     * the car number, and the shrunk form shows only photo, name and mark. It also refreshes
     * collapsedHeight and maxMoveDistance and requests a new measure so onMeasure resizes the bar.
     */
    private void updateViewsByStatus() {
        if ( status== STATUS_FULL){
            collapsedHeight = fullBarHeight;
            driverPhotoView.setVisibility(VISIBLE);
            driverNameView.setVisibility(VISIBLE);
            businessView.setVisibility(VISIBLE);
            carNameView.setVisibility(VISIBLE);
            carDesView.setVisibility(VISIBLE);
// 车牌号

            carNumberView.setVisibility(VISIBLE);
            carNumberView.setIconVisible(View.VISIBLE);

            // The full form puts the car number view into its expanded mode; the shrunk form turns
            // that mode off.
            carNumberView.setExpand(true);
            driverMarkView.setVisibility(INVISIBLE);
            driverIconView.setVisibility(INVISIBLE);

        }else if ( status== STATUS_SHRUNK){
            collapsedHeight = shrunkBarHeight;
            driverPhotoView.setVisibility(VISIBLE);
            driverNameView.setVisibility(VISIBLE);
            driverMarkView.setVisibility(VISIBLE);
            driverIconView.setVisibility(INVISIBLE);
            businessView.setVisibility(INVISIBLE);
            carNameView.setVisibility(INVISIBLE);
            carDesView.setVisibility(INVISIBLE);
            carNumberView.setVisibility(INVISIBLE);
            carNumberView.setIconVisible(GONE);
            carNumberView.setExpand(false);
        }
        maxMoveDistance = expandedBarHeight - collapsedHeight;
        requestLayout();
    }

    /**
     * While expanded, any call collapses the bar, whatever expand is; while collapsed, only expand
     * == true starts the upward animation, and false does nothing. revealViews runs first so the
     * views that fade or scale in are visible at their start alpha. From expanded it also resets
     * moveHeight to full travel, so the animation starts at the top.
     */
    private void setExpand(boolean expand) {
        if (!expand || currentType == TYPE_EXPANDED) {
            if (currentType ==  TYPE_EXPANDED ) {
                revealViews();
                autoMove(false);
            }
        }else {
            if (currentType != TYPE_EXPANDED) {
                revealViews();
                autoMove(true);
            }
        }
    }

    /**
     * 是否处于拉起状态
     * @return
     */
    @Override
    public boolean isTrafficOn() {
        // Also chooses the accessibility text in onInitializeAccessibilityNodeInfo.
        return  currentType ==  TYPE_EXPANDED;
    }

    /**
     * 是否是完整状态
     *
     * @return true 是完整状态
     */
    public boolean isFullStatus() {
        return status == STATUS_FULL;
    }

    /**
     * 设置IM按钮可见性
     *
     * @param visible
     */
    public void setImVisiable(int visible) {
        buttonContainer.setImVisiable(visible);
    }

    /**
     * Fills every child from carDriver, then re-measures the texts and rebuilds the frames so the
     * positions match the new widths. The next non-drag onMeasure rebuilds them again with the
     * measured button and mark sizes.
     */
    @Override
    public void showDriverInfo(CarDriver carDriver,String shunText,int bussinessTag,boolean isCarPoolTag) {

        LogUtil.d("Driver initData bussiness="+bussinessTag+" isCarPool="+isCarPoolTag);

        driverNameView.setText(carDriver.name);
        // One decimal place: a level of 5 is shown as 5.0.
        DecimalFormat df = new DecimalFormat("0.0");
        driverMarkView.setMarkPoint(df.format(carDriver.level));
        carNumberView.setCarNumber(carDriver.card);
        // carType is split at the first bullet: the text before it goes to the description, the
        // text after it to the car name, so X•Y gives description X and name Y. Without a bullet
        // only the name is set, and the description keeps its previous text.
        int pos = carDriver.carType.indexOf("•");
        if (pos> -1) {
            String display = carDriver.carType.substring(0,pos);
            carDesView.setText(display);
            carNameView.setText(carDriver.carType.substring(pos+1,carDriver.carType.length()));
        }else {
            carNameView.setText(carDriver.carType);
        }

        // 业务 328 或车型等级 900 时显示优享标签
        boolean isEnjoyDriver = bussinessTag == 328 || carDriver.carLevel == 900;
        // The tag's text, size and colors differ by branch. Because measureTexts runs afterwards,
        // the business frame width follows whichever text was set.
        if (isEnjoyDriver) {
            businessView.setTextColor(Color.WHITE);
            businessView.setBackgroundResource(R.drawable.echo_wait_for_enjoy_bg);
            businessView.setText(" 优享司机 ");
            businessView.setTextSize(9);
        }else {
            businessView.setTextSize(10);
            businessView.setBackgroundColor(Color.TRANSPARENT);
            businessView.setTextColor(getContext().getResources().getColor(R.color.ub__uber_black_60));
            businessView.setText(isCarPoolTag?"星途出行 拼车":"星途出行");
        }
        // An empty avatar URL skips loading, so the photo keeps the image it last showed.
        if (!StringUtil.isEmpty(carDriver.avatarUrl)) {
            Glide.with(getContext()).load(carDriver.avatarUrl).dontAnimate().placeholder(R.drawable.ub_business_defaultdriver)
                    .into(driverPhotoView );
        }
        // Empty text clears and hides the extra label inside the mark view.
        if (!StringUtils.isEmpty(shunText)){
            driverMarkView.setTvShunText(shunText);
            driverMarkView.setShunVisible(true);
        }else {
            driverMarkView.setTvShunText("");
            driverMarkView.setShunVisible(false);
        }
        measureTexts();
        computeFrames();
    }

    @Override
    public void updateCarNum(int status) {
        this.status =status;
        if (status == STATUS_FULL) {
            collapsedHeight = fullBarHeight;
            maxMoveDistance = expandedBarHeight - fullBarHeight;
        }else {
            maxMoveDistance = expandedBarHeight - shrunkBarHeight;
            collapsedHeight = shrunkBarHeight;
        }
        if (currentType == TYPE_EXPANDED) return;
        if (photoFrame != null) {
            applyPositions();
        }
        updateViewsByStatus();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // During a drag or animation the height follows moveHeight directly and the children are
        // not measured: collapsed at 444 px with moveHeight 93 gives 537. Otherwise the children
        // are measured, the button size is cached, the frames are rebuilt and the height is fixed
        // at the collapsed or expanded value.
        if ((isDragging || isAnimating) && moveHeight <= maxMoveDistance) { // 手指移动状态，手指抬起后动画运行状态
            currentHeight = collapsedHeight + moveHeight;
            setMeasuredDimension(widthMeasureSpec, currentHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            buttonWidth = buttonContainer.getMeasuredWidth();//联系人view 宽度
            buttonHeight = buttonContainer.getMeasuredHeight();//联系人view 高度
            LogUtil.d("DriverBar onMeasure  markview width="+driverMarkView.getMeasuredWidth()+" btnWidth="+buttonWidth);
            if (buttonFrame == null || buttonFrame.width != buttonWidth) {
                computeButtonFrame();
            }
            computeFrames(); // 计算界面元素绝对位置
            if (currentType== TYPE_COLLAPSED) {
                currentHeight = collapsedHeight;
                setMeasuredDimension(widthMeasureSpec,collapsedHeight);
            }else {
                LogUtil.d("height "+textHeight);
                currentHeight = expandedBarHeight;
                // Keeps moveHeight at full travel while expanded, so a later drag or collapse
                // animation starts from the top.
                moveHeight = maxMoveDistance;
                setMeasuredDimension(widthMeasureSpec,expandedBarHeight);
            }
            LogUtil.d("height "+textHeight+" "+((driverNameView.getPaint().getFontMetrics().bottom -driverNameView.getPaint().getFontMetrics().top)));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // The width is captured only while viewWidth is still 0, that is on the first layout with
        // a nonzero size, and the frames are rebuilt with it.
        if (viewWidth == 0 && viewWidth != r -l) {
            viewWidth = r - l;
            viewHeight = b - t;
           computeFrames();
        }

        // Same state choice as applyPositions. During a drag currentType has not changed yet, so
        // the layout method of the starting state keeps running until endDrag.
        if (currentType == TYPE_COLLAPSED) {
            if (status== STATUS_FULL) {
                layoutExpanded(l,t,r,b);
            }else {
                layoutShrunk(l,t,r,b);
            }
        }else {
            layoutDefault(l,t,r,b);
        }
    }

    /**
     * Used for the full collapsed form and for drags that start from it. Each child's top is
     * currentHeight - bottomOffset, at its full width and height. The car number uses its current
     * width, which changes with setShrinkOffset. The tag is placed from its fullTop distance, not
     * from the frame's current values.
     */
    private void layoutExpanded(int l, int t, int r, int b) {
        backgroundView.layout(l, backgroundFrame.bottomOffset, r, currentHeight);
        driverPhotoView.layout(photoFrame.left, currentHeight -photoFrame.bottomOffset , photoFrame.left + photoFrame.width, currentHeight -photoFrame.bottomOffset +photoFrame.height);
        driverIconView.layout(iconFrame.left, currentHeight -iconFrame.bottomOffset , iconFrame.left + iconFrame.width, currentHeight -iconFrame.bottomOffset +iconFrame.height);
        carNumberView.layout(carNumberFrame.left, currentHeight -carNumberFrame.bottomOffset , carNumberFrame.left + carNumberView.getCurrentWidth(), currentHeight -carNumberFrame.bottomOffset +carNumberFrame.height);
        driverMarkView.layout(markFrame.left, currentHeight -markFrame.bottomOffset , markFrame.left + markFrame.width, currentHeight -markFrame.bottomOffset +markFrame.height);

        driverNameView.layout(nameFrame.left, currentHeight -nameFrame.bottomOffset, nameFrame.left + nameFrame.width, currentHeight -nameFrame.bottomOffset +nameFrame.height);
        businessView.layout(businessFrame.fullLeft, currentHeight -(fullBarHeight-businessFrame.fullTop), businessFrame.fullLeft + businessFrame.width, currentHeight -(fullBarHeight-businessFrame.fullTop)+businessFrame.height);
        carNameView.layout(carNameFrame.left, currentHeight -carNameFrame.bottomOffset , carNameFrame.left + carNameFrame.width, currentHeight -carNameFrame.bottomOffset +carNameFrame.height);
        carDesView.layout(carDesFrame.left, currentHeight -carDesFrame.bottomOffset , carDesFrame.left +carDesFrame.width, currentHeight -carDesFrame.bottomOffset +carDesFrame.height);
        buttonContainer.layout(buttonFrame.left, currentHeight -buttonFrame.bottomOffset , buttonFrame.left + buttonFrame.width, currentHeight -buttonFrame.bottomOffset +buttonFrame.height);
    }

    /**
     * Used for the shrunk form and for drags that start from it. Photo and icon are laid out at
     * their 30 dp small size and grown by scale during the drag. The car number uses its shrink
     * width, and the business tag is not positioned here.
     */
    private void layoutShrunk(int l, int t, int r, int b) {
        backgroundView.layout(l, backgroundFrame.bottomOffset, r, currentHeight);
        driverPhotoView.layout(photoFrame.left, currentHeight -photoFrame.bottomOffset, photoFrame.left + photoFrame.smallWidth, currentHeight -photoFrame.bottomOffset +photoFrame.smallHeight);
        driverIconView.layout(iconFrame.left, currentHeight -iconFrame.bottomOffset, iconFrame.left + iconFrame.smallWidth, currentHeight -iconFrame.bottomOffset +iconFrame.smallHeight);
        carNumberView.layout(carNumberFrame.left, currentHeight -carNumberFrame.bottomOffset, carNumberFrame.left +carNumberView.getShrinkWidth(), currentHeight -carNumberFrame.bottomOffset +carNumberFrame.height);
        driverMarkView.layout(markFrame.left, currentHeight -markFrame.bottomOffset, markFrame.left + markFrame.width, currentHeight -markFrame.bottomOffset +markFrame.height);

        driverNameView.layout(nameFrame.left, currentHeight -nameFrame.bottomOffset, nameFrame.left + nameFrame.width, currentHeight -nameFrame.bottomOffset +nameFrame.height);
        carNameView.layout(carNameFrame.left, currentHeight -carNameFrame.bottomOffset, carNameFrame.left + carNameFrame.width, currentHeight -carNameFrame.bottomOffset +carNameFrame.height);
        carDesView.layout(carDesFrame.left, currentHeight -carDesFrame.bottomOffset, carDesFrame.left +carDesFrame.width, currentHeight -carDesFrame.bottomOffset +carDesFrame.height);

        buttonContainer.layout(buttonFrame.left, currentHeight -buttonFrame.bottomOffset, buttonFrame.left + buttonFrame.width, currentHeight -buttonFrame.bottomOffset +buttonFrame.height);
    }

    /**
     * Used while expanded, including collapse drags; the same placement rules as layoutExpanded,
     * with photo and icon at full size.
     */
    private void layoutDefault(int l, int t, int r, int b) {
        backgroundView.layout(l, backgroundFrame.bottomOffset, r, currentHeight);
        driverPhotoView.layout(photoFrame.left, currentHeight -photoFrame.bottomOffset , photoFrame.left + photoFrame.width, currentHeight -photoFrame.bottomOffset +photoFrame.height);
        driverIconView.layout(iconFrame.left, currentHeight -iconFrame.bottomOffset , iconFrame.left + iconFrame.width, currentHeight -iconFrame.bottomOffset +iconFrame.height);
        carNumberView.layout(carNumberFrame.left, currentHeight -carNumberFrame.bottomOffset , carNumberFrame.left + carNumberView.getCurrentWidth(), currentHeight -carNumberFrame.bottomOffset +carNumberFrame.height);
        driverMarkView.layout(markFrame.left, currentHeight -markFrame.bottomOffset , markFrame.left + markFrame.width, currentHeight -markFrame.bottomOffset +markFrame.height);

        driverNameView.layout(nameFrame.left, currentHeight -nameFrame.bottomOffset, nameFrame.left + nameFrame.width, currentHeight -nameFrame.bottomOffset +nameFrame.height);
        businessView.layout(businessFrame.fullLeft, currentHeight -(fullBarHeight-businessFrame.fullTop), businessFrame.fullLeft + businessFrame.width, currentHeight -(fullBarHeight-businessFrame.fullTop)+businessFrame.height);
        carNameView.layout(carNameFrame.left, currentHeight -carNameFrame.bottomOffset , carNameFrame.left + carNameFrame.width, currentHeight -carNameFrame.bottomOffset +carNameFrame.height);
        carDesView.layout(carDesFrame.left, currentHeight -carDesFrame.bottomOffset , carDesFrame.left +carDesFrame.width, currentHeight -carDesFrame.bottomOffset +carDesFrame.height);

        buttonContainer.layout(buttonFrame.left, currentHeight -buttonFrame.bottomOffset , buttonFrame.left + buttonFrame.width, currentHeight -buttonFrame.bottomOffset +buttonFrame.height);
    }

    /**
     * Calls setExpand(true): it expands from collapsed and collapses if the bar is already
     * expanded.
     */
    @Override
    public void clearCarMove() {
        setExpand(true);
    }

    /**
     * Calls setExpand(false): it collapses only when the bar is expanded.
     */
    @Override
    public void destroyCarMove() {
        setExpand(false);
    }

    /**
     * Returns null when the button container was not found.
     */
    public IMView getImBtn() {
        if (buttonContainer != null) {
            return buttonContainer.getImBtn();
        }
        return  null;
    }

    public void setDialPhoneListner(OnClickListener onClickListener) {
        if (buttonContainer != null) {
            buttonContainer.setPhoneListener(onClickListener);
        }
    }
    /**
     * 记录手指按下的位置
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records the press point on every down event before dispatching to the children, so the
        // drag threshold is measured from where the finger went down.
        if (ev.getAction ()== MotionEvent. ACTION_DOWN) {
            lastRawY = (int) ev.getRawY();
            lastRawX = (int) ev.getRawX();
        }
        return super. dispatchTouchEvent(ev);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches during an autoMove run are consumed and ignored, so no drag can start
        // mid-animation and a tap fires no click.
        if (isAnimating) return  true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = (int) event.getRawY();
                lastRawX = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only when vertical motion since the last recorded point exceeds
                // both the horizontal motion and 20 px; revealViews then shows the views that will
                // fade in.
                if (!isDragging && (Math.abs(event.getRawY()- lastRawY)>Math.abs(event.getRawX()-lastRawX)) && Math.abs(event.getRawY()-lastRawY)>20) {  // 触发移动事件
                    isDragging = true;
                    revealViews();
                }
                if (isDragging) {
                    // Each move applies the delta since the previous event and then resets the
                    // reference point, so moveBy gets incremental offsets; a finger moving up
                    // gives a negative offset.
                    moveBy((int)(event.getRawY()- lastRawY));
                    lastRawY = (int) event.getRawY();
                    lastRawX = (int) event.getRawX();
                }
                break;
            case MotionEvent.ACTION_UP:
               if (isDragging) {
                    // Settles toward the nearer end: with maxMoveDistance 186, moveHeight 93
                    // animates up and 92 animates down.
                    boolean isUp = moveHeight>=maxMoveDistance/2;
                    LogUtil.d("track onTouchEvent auto isAnim="+isAnimating);
                    autoMove(isUp);
                }
                // Without a drag the release counts as a tap: the stored listener is called
                // directly, because super.onTouchEvent is never used.
                if (!isDragging) {
                    if (clickListener != null) {
                        LogUtil.d("track onTouchEvent onclick isAnim="+isAnimating);
                        clickListener.onClick(this);
                    }
                    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
                }
                isDragging = false;
                lastRawY = 0;
                lastRawX = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                LogUtil.d("action=ACTION_CANCEL");
                // A cancel settles the bar like a release but never fires a click.
                if (isDragging) {    // 作为完成移动的结束处理，放开手指后自动上下浮动
                    boolean isUp = moveHeight>=maxMoveDistance/2;
                    autoMove(isUp);
                }
                isDragging = false;

                lastRawY = 0;
                lastRawX = 0;
                break;
        }
        return true;
    }

    /**
     * Animates moveHeight over 500 ms from its current value to maxMoveDistance when isUp, and to
     * 0 otherwise. The end listener clears isAnimating and lets endDrag decide the final state. A
     * call made while a run is in progress is ignored.
     */
    private void autoMove(final boolean isUp) {
        LogUtil.d("DriverBarView autoMove isUp="+isUp);
        if (isAnimating) return;
        LogUtil.d(" test aa autoMove");
        isAnimating = true;
        int start = moveHeight;
        int end = maxMoveDistance;
        if (!isUp) {
            start = moveHeight;
            end = 0;
        }
        animator = ValueAnimator.ofInt(start,end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveHeight = (int) animation.getAnimatedValue();
                // Fraction from the collapsed end: moveHeight 124 of 186 gives 0.667.
                float pro = Float.valueOf(moveHeight)/maxMoveDistance;
                moveByStatus(pro,isUp);
                requestLayout();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                endDrag();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.setDuration(500);
        animator.start();
    }
    /**
     * Snaps the frames to the current state, then shows the views that will change during the
     * move, starting the ones that fade in at alpha 0. From expanded it sets moveHeight to
     * maxMoveDistance so the move starts at the top. Listeners get onRevealed with whether the bar
     * is expanded.
     */
    private void revealViews() {
        applyPositions();
        if (currentType == TYPE_COLLAPSED) {
            if (status== STATUS_FULL) {
                driverIconView.setVisibility(VISIBLE);
                driverMarkView.setVisibility(VISIBLE);
                businessView.setVisibility(VISIBLE);
                buttonContainer.setVisibility(VISIBLE);
                driverIconView.setAlpha(0);
                driverMarkView.setAlpha(0);

            }else {
                driverIconView.setVisibility(VISIBLE);
                driverMarkView.setVisibility(VISIBLE);
                businessView.setVisibility(INVISIBLE);
                driverNameView.setVisibility(VISIBLE);
                carNameView.setVisibility(VISIBLE);
                carDesView.setVisibility(VISIBLE);
                carNumberView.setVisibility(VISIBLE);
                buttonContainer.setVisibility(VISIBLE);
                driverIconView.setAlpha(0);
                carNameView.setAlpha(0);
                carDesView.setAlpha(0);
                carNumberView.setAlpha(0);

            }
        }else {
            driverIconView.setVisibility(VISIBLE);
            driverMarkView.setVisibility(VISIBLE);
            businessView.setVisibility(INVISIBLE);
            driverNameView.setVisibility(VISIBLE);
            carNameView.setVisibility(VISIBLE);
            carDesView.setVisibility(VISIBLE);
            carNumberView.setVisibility(VISIBLE);
            businessView.setVisibility(VISIBLE);
            buttonContainer.setVisibility(VISIBLE);
            businessView.setAlpha(0);
            moveHeight = maxMoveDistance;
        }
        if (scrollCallback != null) scrollCallback.onRevealed(currentType == TYPE_EXPANDED);
    }

    /**
     * Subtracts the offset because screen y grows downward: an upward drag of 30 px adds 30 to
     * moveHeight. The clamped value becomes a 0..1 fraction (93 of 186 gives 0.5), and isUp is
     * true for offsets of zero or less.
     */
    private void moveBy(int offset) {
        moveHeight -= offset;
        if (moveHeight >= maxMoveDistance){
            moveHeight = maxMoveDistance;
        } else if (moveHeight < 0) {
            moveHeight = 0;
        }
        LogUtil.d("DriverBarView 66666 move "+offset+" moveHeight="+moveHeight);
        float pencent = Math.abs(Float.valueOf(moveHeight)/maxMoveDistance);
        moveByStatus(pencent,offset<=0?true:false);
    }
    /**
     * The full form interpolates positions and alphas; the shrunk form also scales photo and icon.
     * The fraction is always measured from the collapsed end, so it runs from 1 to 0 while
     * collapsing.
     */
    private void moveByStatus(float pencet,boolean isUp) {
        LogUtil.d("DriverBarView moveByStatus percent="+pencet+"currentType="+currentType+" status="+status+ " moveHeight="+moveHeight);
        if (status == STATUS_FULL){
            applyMovePercent(pencet);
        }else {
            scaleByStatus(pencet,isUp);
        }
        if (scrollCallback != null) {
            scrollCallback.onMoving(pencet,isUp);
        }
        requestLayout();
    }

    /**
     * Moves each frame from its full values toward its expanded values by the fraction. Icon and
     * mark alpha is 3p and the tag's alpha is 1 - 3p, so the cross-fade completes within the first
     * third of the travel.
     */
    private void applyMovePercent(float pencent) {
        photoFrame.moveFromFull(pencent);
        markFrame.moveFromFull(pencent);
        nameFrame.moveFromFull(pencent);
        iconFrame.moveFromFull(pencent);
        carNumberFrame.moveFromFull(pencent);
        carNameFrame.moveFromFull(pencent);
        carDesFrame.moveFromFull(pencent);
        buttonFrame.moveFromFull(pencent);
        driverIconView.setAlpha(pencent*3);
        driverMarkView.setAlpha(pencent*3);
        businessView.setAlpha(1-pencent*3);
        // The car number offset grows in proportion to the fraction: a left distance of 60 at 0.5
        // gives (int)30.5 = 30.
        carNumberView.setShrinkOffset((int)(carNumberView.getLeftDistance()*pencent+0.5f));
        // The background top closes the strip as the bar moves. With topStripHeight 21,
        // maxMoveDistance 186 and fraction 0.05, the moved distance 9.3 is within 21, so the top
        // is (int)(21 - 9.8) = 11. Once the moved distance passes 21, the top is 0.
        if (maxMoveDistance*pencent<=Float.valueOf(topStripHeight)) {
            backgroundFrame.bottomOffset = (int) Math.min(topStripHeight,topStripHeight-(maxMoveDistance*pencent+0.5f));//计算顶部白条
        }else {
            backgroundFrame.bottomOffset = 0;
        }
    }

    /**
     * Moves the frames from their shrunk values toward expanded and scales photo and icon.
     * Collapsed, the scale grows from 1 to dp40/dp15 ≈ 2.67, which brings the 30 dp small photo to
     * the 80 dp full size; at 0.5 it is 1.83. Expanded, it runs from dp15/dp40 = 0.375 at 0 to 1
     * at 1. Each direction is clamped at its bound.
     */
    private void  scaleByStatus(float pencent,boolean isUp) {  //scale
        photoFrame.moveFromShrunk(pencent);
        float  times = Float.valueOf(dp40)/dp15;
        float pMaxScale;
        float pMaxScale1;// 司机头像
        if (currentType == TYPE_COLLAPSED) {
            pMaxScale = (times  - 1) * pencent +  1;
            pMaxScale1 = Math.min(times , pMaxScale);
            LogUtil.d(" bbb pMaxScale="+((1-times) * pencent + times)+" pMaxScale="+times);
        }else {
            times = Float.valueOf(dp15)/dp40;
            pMaxScale = (1-times) * pencent + times;
            pMaxScale1 = Math.max(times , pMaxScale);
            LogUtil.d(" aaaa pMaxScale="+pMaxScale+" pMaxScale="+times);
        }
        setViewScale(driverPhotoView, pMaxScale1);

        markFrame.moveFromShrunk(pencent);
        nameFrame.moveFromShrunk(pencent);
        iconFrame.moveFromShrunk(pencent);
        setViewScale(driverIconView, pMaxScale1);
        carNumberFrame.moveFromShrunk(pencent);

        carNameFrame.moveFromShrunk(pencent);
        carDesFrame.moveFromShrunk(pencent);
        buttonFrame.moveFromShrunk(pencent);
        // Icon, car number and text alpha equal the fraction, so these views fade linearly over
        // the whole travel.
        driverIconView.setAlpha(pencent);
        carNumberView.setAlpha(pencent);
        carDesView.setAlpha(pencent);
        carNameView.setAlpha(pencent);
    }

    /**
     * Pivot values are in pixels, so the pivot is half a pixel from the view's top-left corner and
     * the view scales right and down from there.
     */
    private void setViewScale(View pView,float scale){
        pView.setScaleX(scale);
        pView.setScaleY(scale);
        pView.setPivotX(0.5f);
        pView.setPivotY(0.5f);
    }
    // 拖动或动画结束后，根据移动距离确定最终状态
    private void  endDrag() {
        // At or beyond full travel the bar becomes expanded, at or below zero it becomes
        // collapsed, and a value in between keeps the current type. The status callbacks fire only
        // on an actual change of type. Scales reset to 1, and applyPositions snaps every frame to
        // the final state before onSettled.
        LogUtil.d("DriverBarView endToDrag moveHeight="+moveHeight+" topMaxDistance="+maxMoveDistance);
        if (moveHeight >= maxMoveDistance) {
            if (statusCallback != null && currentType != TYPE_EXPANDED) {
                statusCallback.onExpanded();
            }
             currentType = TYPE_EXPANDED;
                driverIconView.setVisibility(VISIBLE);
                driverMarkView.setVisibility(VISIBLE);
                businessView.setVisibility(INVISIBLE);
                driverNameView.setVisibility(VISIBLE);
                carNameView.setVisibility(VISIBLE);
                carDesView.setVisibility(VISIBLE);
                businessView.setVisibility(INVISIBLE);
                businessView.setAlpha(1);
                buttonContainer.setVisibility(VISIBLE);
                carNumberView.setExpand(false);
                // The description text color differs between the expanded and collapsed states.
                carDesView.setTextColor(getResources().getColor(R.color.ub__uber_black_80));
        } else if (moveHeight <= 0) {
                if (statusCallback != null && currentType != TYPE_COLLAPSED) {
                    statusCallback.onShrunk();
                }
                currentType = TYPE_COLLAPSED;
                // Collapsed visibility depends on the form: full restores both text columns and
                // the car number, shrunk hides all but photo, name and mark. Alphas reset to 1 for
                // the next reveal.
                if (status == STATUS_FULL) {
                    driverIconView.setVisibility(VISIBLE);
                    driverNameView.setVisibility(VISIBLE);
                    businessView.setVisibility(VISIBLE);
                    driverMarkView.setVisibility(INVISIBLE);
                    carNumberView.setVisibility(VISIBLE);
                    carNameView.setVisibility(VISIBLE);
                    carDesView.setVisibility(VISIBLE);
                    carNumberView.setExpand(true);
                    carNumberView.setAlpha(1f);
                    driverMarkView.setAlpha(1f);
                } else {
                    driverIconView.setVisibility(INVISIBLE);
                    driverMarkView.setVisibility(VISIBLE);
                    driverNameView.setVisibility(VISIBLE);
                    businessView.setVisibility(INVISIBLE);
                    carNameView.setVisibility(INVISIBLE);
                    carDesView.setVisibility(INVISIBLE);
                    carNumberView.setVisibility(INVISIBLE);
                    carNumberView.setExpand(false);
                    businessView.setAlpha(1f);
                    carNameView.setAlpha(1f);
                    carDesView.setAlpha(1f);
                    carNumberView.setAlpha(1f);
                    driverMarkView.setAlpha(1f);
                }
                carDesView.setTextColor(getResources().getColor(R.color.ub__uber_black_60));

        }

        setViewScale(driverIconView, 1f);
        setViewScale(driverPhotoView, 1f);
        applyPositions();
        if (scrollCallback != null) scrollCallback.onSettled(currentType == TYPE_EXPANDED);
        requestLayout();
    }

    /**
     * The listener is set on the superclass and also kept in clickListener, which onTouchEvent
     * calls on a tap.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        this.clickListener = onClickListener;
    }

    public void setOnScollCallback(OnScrollListener onScrollListener) {
        this.scrollCallback = onScrollListener;
    }


    public void setBarStatusCallback(StatusListener barStatusCallback) {
        this.statusCallback = barStatusCallback;
    }


    /**
     * The boolean passed to onRevealed and onSettled is whether currentType is expanded at the
     * time of the call; onMoving receives the fraction measured from the collapsed end.
     */
    public interface OnScrollListener {

        /**
         * 开始拖动前显示相关视图时回调
         */
        void onRevealed(boolean isAnimation);

        /**
         * 移动回调
         * @param percent  移动百分比  0~1
         * @param isUp true 上滑，false 下滑
         */
        void onMoving(float percent, boolean isUp);

        /**
         * 拖动结束确定状态后回调
         */
        void onSettled(boolean isAnimation);
    }

    /**
     * Notified only when endDrag actually changes currentType, not on every settle.
     */
    public interface StatusListener {
        void onExpanded();
        void onShrunk();
    }

    /**
     * Geometry of one child: a left and a top for each of the three layouts, plus the current left
     * and bottomOffset that the layout methods read. As an inner class, its distance methods read
     * the outer bar heights.
     */
    class ViewFrame{
        int width; // 宽
        int height; // 高度
        int fullLeft; // 完整状态 离左边距离
        int fullTop; // 完整状态 离顶部距离
        int expandedLeft; // 拉起状态 离左边距离
        int expandedTop; // 拉起状态 离顶部距离
        int shrunkLeft; // 折叠 离左边距离
        int shrunkTop; // 折叠 离顶部距离
        int smallWidth; // 折叠宽度
        int smallHeight; // 折叠高度
        int left; // 当前 left
        int bottomOffset; // 当前上边缘距母view底部的距离
        float movePercent;

        /**
         * Horizontal travel between the full and expanded positions.
         */
        int fullDistanceX() {
            return Math.abs(fullLeft - expandedLeft);
        }

        /**
         * Vertical travel, taken as the absolute difference of the two bottom offsets:
         * expandedBarHeight - expandedTop against fullBarHeight - fullTop.
         */
        int fullDistanceY(){
            return Math.abs(expandedBarHeight - expandedTop - (fullBarHeight - fullTop));
        }

        int shrunkDistanceX() {
            return Math.abs(shrunkLeft - expandedLeft);
        }

        int shrunkDistanceY(){
            return Math.abs(expandedBarHeight - expandedTop - (shrunkBarHeight - shrunkTop));
        }

        /**
         * Moves left and bottomOffset from their full values toward expanded by the rounded
         * fraction of each travel. Example: fullLeft 110, expandedLeft 90 and fraction 0.5 give w
         * = 10 and left = 100. When the start and end values are equal, the field is not assigned.
         */
        public void moveFromFull(float percent) {
            int w = (int) Math.abs(fullDistanceX()*percent+0.5f);
            if (fullLeft < expandedLeft){
                left = fullLeft + w;
            }else if ( fullLeft > expandedLeft) {
                left = fullLeft - w;
            }
            int h = (int) Math.abs(percent*fullDistanceY()+0.5f);
            if (fullBarHeight - fullTop < expandedBarHeight - expandedTop) {
                bottomOffset = fullBarHeight - fullTop + h;
            }else if (fullBarHeight - fullTop > expandedBarHeight - expandedTop) {
                bottomOffset = fullBarHeight - fullTop - h;
            }
        }

        /**
         * Same interpolation, starting from the shrunk values.
         */
        void moveFromShrunk(float percent ){
            int w = (int) Math.abs(shrunkDistanceX()*percent+0.5f);
            if (shrunkLeft < expandedLeft){
                left = shrunkLeft + w;
            }else if ( shrunkLeft > expandedLeft) {
                left = shrunkLeft - w;
            }
            int height = (int) Math.abs(percent*shrunkDistanceY()+0.5f);
            if (shrunkBarHeight - shrunkTop < expandedBarHeight - expandedTop) {
                bottomOffset = shrunkBarHeight - shrunkTop + height;
            }else if (shrunkBarHeight - shrunkTop > expandedBarHeight - expandedTop) {
                bottomOffset = shrunkBarHeight - shrunkTop - height;
            }
        }
    }
    /**
     * The announced text names the card and chooses its expand or collapse hint from isTrafficOn.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(
            AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        if (info != null) {
            info.setText("司机信息卡片" + (!isTrafficOn() ? "点击可展开" : "点击可收缩"));
        }
        LogUtil.d( "CustomRl onInitializeAccessibilityNodeInfo  " + (info.getText() == null ? null : info.getText().toString()));
    }
}
