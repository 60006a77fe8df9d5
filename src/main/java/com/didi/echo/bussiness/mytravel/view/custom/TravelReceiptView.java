/*
 * Renders an order's fee receipt: one row per basic fee, a divider, one row per discount, indented
 * child rows under each fee, then the amount and first payment method. initViews inflates the
 * layout into this view and caches the fee container and pay widgets, and every bindFeeDetail call
 * rebuilds the fee rows from scratch. Rows are built in code as RelativeLayouts, with labels on
 * the left and amounts on the right, each inset by 30 density-scaled pixels.
 */
package com.didi.echo.bussiness.mytravel.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.echo.R;
import com.didi.echo.bussiness.travelend.web.WebLauncher;
import com.didi.echo.lib.util.StringUtil;
import com.didi.next.psnger.business.onservice.model.CarFeeItemInfo;
import com.didi.next.psnger.business.onservice.model.ScarBaseFeeDetail;
import com.didi.next.psnger.business.onservice.model.ScarDynamicFeeDetail;
import com.didi.next.psnger.business.onservice.model.ScarPayment;
import com.didi.sdk.util.ResourcesHelper;

import java.util.ArrayList;
import java.util.List;

public class TravelReceiptView extends LinearLayout {

	private LinearLayout feeContainer;

	private ImageView payImage;
	private TravelPayType payType;
	private TextView payPrice;

	private Context context;
	private LayoutInflater inflater;
	private float density;

	public TravelReceiptView(Context context) {
		this(context, null);
	}

	public TravelReceiptView(Context context, AttributeSet attributes) {
		this(context, attributes, 0);
	}

	public TravelReceiptView(Context context, AttributeSet attributes,
			int style) {
		super(context, attributes, style);
		this.context = context;
		density = getResources().getDisplayMetrics().density;
		inflater = LayoutInflater.from(context);

		initViews();
	}

	private void initViews() {
		// The layout is attached to this view, so the returned view is this layout and the lookups
		// below search its children.
		View view = inflater.inflate(R.layout.ub_travel_details_receipt_layout,
				this, true);

		// initBaseFeeViews
		feeContainer = (LinearLayout) view
				.findViewById(R.id.travel_details_receipt_base_view);

		payImage = (ImageView) view
				.findViewById(R.id.travel_details_receipt_pay_img);

		// The layout must declare a TravelPayType at this id, otherwise the cast fails.
		payType = (TravelPayType) view
				.findViewById(R.id.travel_details_receipt_pay_type);

		payPrice = (TextView) view
				.findViewById(R.id.travel_details_receipt_pay_price);
	}

	public void bindFeeDetail(ScarBaseFeeDetail feeDetail) {
		// A null detail leaves whatever was bound before on screen.
		if (feeDetail != null) {
			if (feeContainer != null) {
				if (feeContainer.getChildCount() > 0) {
					// Clearing first keeps repeated binds from stacking duplicate rows.
					feeContainer.removeAllViews();
				}
			}

			// The detail must be a ScarDynamicFeeDetail, or this cast throws ClassCastException.
			ScarDynamicFeeDetail detail = (ScarDynamicFeeDetail) feeDetail;
			List<CarFeeItemInfo> baseFee = detail.basicFeeItemInfos;
			List<CarFeeItemInfo> discountFee = detail.favourFeeItemInfos;

			List<CarFeeItemInfo> fees = new ArrayList<CarFeeItemInfo>();
			// Both fee lists must be non-null, because addAll throws NullPointerException on null.
			// Basic fees come first, so index baseFee.size() is the first discount.
			fees.addAll(baseFee);
			fees.addAll(discountFee);

			int margin = ResourcesHelper.getDimensionPixelSize(context,R.dimen.travel_fee_detail_item_padding);

			// The same margin is reused as container padding, row padding and divider spacing.
			feeContainer.setPadding(0, margin, 0, margin);
			for (int i = 0; i < fees.size(); i++) {
				RelativeLayout layout = new RelativeLayout(context);
				final CarFeeItemInfo item = fees.get(i);
				TextView keyView = new TextView(context);
				keyView.setText(item.feeLabel);
				keyView.setTypeface(Typeface.DEFAULT_BOLD);
				keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				keyView.setFocusable(true);
				keyView.setFocusableInTouchMode(true);
				// Every row's label shares this id. That works because each label sits in its own
				// RelativeLayout, so the tip icon's rules find the label in the same row.
				keyView.setId(R.id.base_fee_type_textview);

				TextView valueView = new TextView(context);
				valueView.setSingleLine(true);
				// Amounts are shown verbatim after a yuan sign; no number formatting is applied.
				valueView.setText(String.format("¥ %1$s", item.feeValue));
				valueView.setTypeface(Typeface.DEFAULT_BOLD);
				valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				valueView.setFocusable(true);
				// The value spans the row width and is right-aligned inside it, so it ends at the
				// right margin whatever its length.
				valueView.setGravity(Gravity.RIGHT);
				valueView.setFocusableInTouchMode(true);

				// Divider between the basic fees and the discounts
				if (baseFee.size() > 0 && i == baseFee.size()) {
					View subline = new View(context);
					subline.setBackgroundColor(Color.parseColor("#cdcdd3"));
					// This is LinearLayout.LayoutParams, because the divider goes straight into
					// the container, and it is 1 pixel high.
					LayoutParams params = new LayoutParams(
							LayoutParams.MATCH_PARENT, 1);
					params.leftMargin = (int) (30 * density);
					params.rightMargin = (int) (30 * density);
					params.topMargin = margin;
					params.bottomMargin = margin;
					subline.setLayoutParams(params);
					feeContainer.addView(subline, params);
				}

				layout.setLayoutParams(new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

				RelativeLayout.LayoutParams keyViewLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				keyViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				keyViewLayoutParams.leftMargin = (int) (30 * density);
				keyView.setPadding(0, margin, 0, margin);
				layout.addView(keyView, keyViewLayoutParams);

				RelativeLayout.LayoutParams valueViewLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				valueViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				valueViewLayoutParams.rightMargin = (int) (30 * density);
				valueView.setPadding(0, margin, 0, margin);
				layout.addView(valueView,valueViewLayoutParams);

				// Only this fee type gets a tappable tip icon placed right of the label and
				// matching its height.
				if (item.feeType == 1013) {
					ImageView prepayTips = new ImageView(context);
					prepayTips.setImageResource(R.drawable.icon_prepay_fee_tips);
					prepayTips.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// A missing fee URL falls back to a fixed help page.
							String url = StringUtil.isEmpty(item.feeUrl) ? "https://static.example/prepay-fee-tips/index.html"
									: item.feeUrl;
							WebLauncher.open(context, url);
						}
					});
					RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					logoParams.addRule(RelativeLayout.RIGHT_OF, R.id.base_fee_type_textview);
					logoParams.addRule(RelativeLayout.ALIGN_TOP, R.id.base_fee_type_textview);
					logoParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.base_fee_type_textview);
					prepayTips.setPadding((int) (8 * density), 0, (int) (8 * density), 0);
					layout.addView(prepayTips, logoParams);
				}

				feeContainer.addView(layout);

				// Each item's child list must be non-null, since isEmpty is called on it directly.
				if (!item.childs.isEmpty()) {
					for (int j = 0; j < item.childs.size(); j++) {
						CarFeeItemInfo child = item.childs.get(j);
						RelativeLayout kview = new RelativeLayout(context);
						TextView textView = new TextView(context);
						textView.setText(child.feeLabel);
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
						textView.setFocusable(true);
						textView.setTextColor(Color.BLACK);
						textView.setFocusableInTouchMode(true);

						TextView cvalueView = new TextView(context);
						cvalueView.setSingleLine(true);
						cvalueView.setText(String.format("¥ %1$s",
								child.feeValue));
						cvalueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
						cvalueView.setFocusable(true);
						cvalueView.setGravity(Gravity.RIGHT);
						cvalueView.setFocusableInTouchMode(true);

						RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						llp.leftMargin = (int) (30 * density);
						// The first child row gets 8 density-scaled pixels of top padding and
						// later ones 4, separating the group from its parent row.
						textView.setPadding(0,
								(int) ((j == 0 ? 8 : 4) * density), 0, 0);
						kview.addView(textView, llp);

						RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						vlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						vlp.rightMargin = (int) (30 * density);
						cvalueView.setPadding(0,
								(int) ((j == 0 ? 8 : 4) * density), 0, 0);
						kview.addView(cvalueView, vlp);

						// Child rows are added after their parent row, so each group stays
						// together in order.
						feeContainer.addView(kview);
					}
				}
			}

			payPrice
					.setText(String.format("¥ %1$s",
							StringUtil.isEmpty(detail.basicFeeValue) ? "0.0"
									: detail.basicFeeValue));
			if (detail.carPayments != null && detail.carPayments.size() > 0) {
				// Only the first payment entry is shown, and any further entries are ignored.
				ScarPayment pay = detail.carPayments.get(0);
				String iconUrl = pay.paymentIconUrl;
				// Without an icon URL, the image keeps its previous content.
				if (!TextUtils.isEmpty(iconUrl)) {
					Glide.with(getContext())
					.load(iconUrl)
					.dontAnimate()
					.placeholder(0)
					.into(payImage);
				}
				// setPayLabel does not redraw by itself, so a layout pass is requested right after
				// it.
				payType.setPayLabel(pay.paymentName);
				payType.requestLayout();
			}
		}
	}
}
