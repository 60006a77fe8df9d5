/*
 * Shows a trip list made of upcoming trips followed by completed ones, with a section header above
 * each group. In delete mode only completed trips are listed, and each row slides right to reveal
 * a delete icon. A confirmed delete calls the server, shows a progress toast, and removes the row
 * once the server reports success. As an Observer it receives a scrolling flag, and that flag
 * decides whether the slide state may return to NORMAL.
 */
package com.didi.echo.bussiness.mytravel.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.bussiness.mytravel.model.TravelModel;
import com.didi.echo.bussiness.mytravel.view.custom.TravelItemParent;
import com.didi.echo.lib.net.rpc.CarRequestApi;
import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.ToastParams;
import com.didi.echo.ui.dialog.CommonDialog;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.sdk.push.http.BaseObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class TravelListViewAdapter<T extends TravelModel.ParseData> extends BaseAdapter implements Observer {

    private Context context;
    private LayoutInflater inflater;

    private List<T> upcomingTravels = new ArrayList<>();
    private List<T> historyTravels = new ArrayList<>();

    private SparseArray<List<T>> sections;
    /**
     * Recomputed on every setTravelLists call; it decides whether row 0 gets the "in progress"
     * header.
     */
    private boolean hasUpcoming = false;
    /**
     * Horizontal offset, in pixels, of a row's content when it is slid closed; the slide geometry
     * is built on it.
     */
    private int endMarginLeft;

    /**
     * Any value other than NORMAL makes getView slide each row it binds; the end of the last row's
     * slide resets it.
     */
    private SlideDirection slideDirection = SlideDirection.NORMAL;
    private boolean slideDisabled;
    private boolean isScrolling;
    private boolean showDelete;
    private enum SlideDirection {
        NORMAL, RIGHT, LEFT
    }

    private View.OnClickListener editClickListener;
    private DeleteClickListener deleteClickListener;

    private EchoToast deleteToast;
    /**
     * Held between the dialog confirmation and the server callback so that onSuccess knows which
     * trip to drop.
     */
    private TravelModel.ParseData pendingDeleteItem;

    public TravelListViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        endMarginLeft = context.getResources().getDimensionPixelOffset(R.dimen.travel_end_margin_left);
        deleteClickListener = new DeleteClickListener();
    }

    public void setEditClickListener(View.OnClickListener listener) {
        editClickListener = listener;
    }

    public void setSections(SparseArray<List<T>> secs) {
        sections = secs;
    }

    /**
     * Copies both lists into the adapter's own lists and treats a null argument as empty, so later
     * changes to the caller's lists do not affect what is shown.
     */
    public void setTravelLists(List<T> upcoming, List<T> history) {
        if (upcomingTravels != null && upcomingTravels.size() > 0) {
            upcomingTravels.clear();
        }
        if (historyTravels != null && historyTravels.size() > 0) {
            historyTravels.clear();
        }
        if (upcoming != null) {
            upcomingTravels.addAll(upcoming);
        }
        if (history != null) {
            historyTravels.addAll(history);
        }
        hasUpcoming = upcomingTravels.size() > 0;
    }

    public void setShowDelete(boolean showIt) {
        showDelete = showIt;
        // RIGHT marks rows sliding open when delete mode is entered; LEFT marks them sliding
        // closed when it is left.
        slideDirection = showDelete ? SlideDirection.RIGHT : SlideDirection.LEFT;
    }

    public void setSlideDisabled(boolean disabled) {
        slideDisabled = disabled;
    }

    @Override
    public int getCount() {
        // For example, with 2 upcoming and 3 completed trips there are 5 rows normally and 3 in
        // delete mode.
        return showDelete ? historyTravels.size() : upcomingTravels.size() + historyTravels.size();
    }

    @Override
    public Object getItem(int i) {
        // Outside delete mode, positions past the upcoming trips map into history: with 2
        // upcoming, position 3 gives history index 1. In delete mode the position is the history
        // index directly. The result is null when history is empty and the position is past the
        // upcoming trips.
        if (i < upcomingTravels.size() && !showDelete) {
            return upcomingTravels.get(i);
        } else if (historyTravels.size() > 0){
            return historyTravels.get((showDelete) ? i : i - upcomingTravels.size());
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the root's layout params from XML are not applied.
            view = inflater.inflate(R.layout.ub_my_travel_item_layout, null);

            holder.statusView = (TextView) view.findViewById(R.id.travel_order_status);
            holder.editView = (TextView) view.findViewById(R.id.travel_order_edit);
            // The edit listener is attached only when a row is first created, so it must be set
            // before the list first builds its rows.
            holder.editView.setOnClickListener(editClickListener);
            holder.parentView = (TravelItemParent)view.findViewById(R.id.travel_item_parent);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (upcomingTravels.size() > 0 || historyTravels.size() > 0) {
            // Row 0 carries the top header. It reads "in progress" with no edit button when there
            // are upcoming trips and delete mode is off; otherwise it reads "completed orders"
            // with an edit or done button.
            if (i == 0) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText("已完成订单");
                holder.editView.setVisibility(View.VISIBLE);
                holder.editView.setText(showDelete ? "完成" : "编辑");
                if (hasUpcoming && !showDelete) {
                    holder.statusView.setText("进行中");
                    holder.editView.setVisibility(View.GONE);
                }
            } else if (hasUpcoming && !showDelete && historyTravels.size() > 0){
                // The first completed trip sits at index upcomingTravels.size(), so that row gets
                // the "completed orders" header and the edit button.
                if (i == upcomingTravels.size()) {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText("已完成订单");
                    holder.editView.setVisibility(View.VISIBLE);
                    holder.editView.setText(showDelete ? "完成" : "编辑");
                } else {
                    holder.statusView.setVisibility(View.GONE);
                    holder.editView.setVisibility(View.GONE);
                }
            } else {
                holder.statusView.setVisibility(View.GONE);
                holder.editView.setVisibility(View.GONE);
            }
        }

        TravelModel.ParseData item = (TravelModel.ParseData)getItem(i);
        holder.parentView.setModel(item);

        LogUtil.e("isShowDelete " + showDelete + " isDelete " + TravelModel.ParseData.sEnabled + " direction :: " + slideDirection);
        // Rows slide while a direction change is pending, and in delete mode they are kept in the
        // open position each time they are rebound.
        if (slideDirection != SlideDirection.NORMAL || showDelete) {
            // When any of these holds, the duration is 0 and the row jumps straight to its end
            // position; otherwise it slides over 200 ms. sEnabled is read through the class, so it
            // is one flag shared by every item.
            boolean animate = (!showDelete && i < upcomingTravels.size()) || slideDisabled ||
                    (showDelete && TravelModel.ParseData.sEnabled) || (showDelete == TravelModel.ParseData.sEnabled);
            slideItem(holder.parentView, showDelete, animate ? 0 : 200, i);
        }

        return view;
    }


    /**
     * Measuring with UNSPECIFIED gives the icon's natural width even before layout. The position
     * goes into the icon's tag so the click listener can find the trip.
     */
    public void slideItem(View container, boolean show, long duration, int position) {
        ImageView imageView = (ImageView) container.findViewById(R.id.travel_item_delete);
        View subContent = container.findViewById(R.id.travel_item_parent_view);
        imageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int viewWidth = imageView.getMeasuredWidth();

        imageView.setTag(position);
        imageView.setOnClickListener(deleteClickListener);
        animateSlide(subContent, imageView, viewWidth, show, duration, position);
    }

    private void animateSlide(final View itemView, final ImageView deleteView,final int width, final boolean show, long duration, final int position) {

        // For example, with endMarginLeft 20 and an icon 60 wide, opening moves x from 20 to 140
        // and closing moves it from 140 back to 20.
        ValueAnimator translationAnimator = ValueAnimator.ofFloat(show ? endMarginLeft : endMarginLeft * 2 + width,
                                                                  show ? width + endMarginLeft * 2 : endMarginLeft);

        final TravelModel.ParseData item = (TravelModel.ParseData)getItem(position);
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();
                itemView.setX(value);
            }
        });
        translationAnimator.setDuration(duration);
        translationAnimator.setInterpolator(new LinearInterpolator());
        translationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // This writes the shared static flag, so it records whether the most recent slide
                // opened or closed.
                item.sEnabled = show;
                // Only the last row's end resets the direction, and only when the list is not
                // scrolling, so rows bound during a scroll still slide.
                if (position ==  getCount() - 1 && !isScrolling) {
                    slideDirection = SlideDirection.NORMAL;
                }

                // The icon accepts clicks only while it is revealed.
                if (show) {
                    deleteView.setFocusable(true);
                    deleteView.setFocusableInTouchMode(true);
                    deleteView.setEnabled(true);
                } else {
                    deleteView.setFocusable(false);
                    deleteView.setFocusableInTouchMode(false);
                    deleteView.setEnabled(false);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Set at the start, so the icon is gone as soon as the content begins to cover it.
                deleteView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
        translationAnimator.start();
    }

    private class ViewHolder {
        private TextView statusView;
        private TextView editView;
        private TravelItemParent parentView;
    }

    private ResponseListener<BaseObject> deleteCallback = new ResponseListener<BaseObject>() {
        @Override
        public void onSuccess(BaseObject response) {
            super.onSuccess(response);
            // Removal is by object equality on the saved item, after which the list refreshes.
            historyTravels.remove(pendingDeleteItem);
            notifyDataSetChanged();
        }

        @Override
        public void onFail(BaseObject response) {
            super.onFail(response);
        }

        @Override
        public void onFinish(BaseObject response) {
            // Dismisses the progress toast on success and on failure alike; a failure leaves the
            // list unchanged.
            super.onFinish(response);
            if (deleteToast != null) {
                deleteToast.dismiss();
            }
        }
    };

    private void showDeleteProgress() {
        deleteToast = EchoToast.createProgress(context,
                new ToastParams.ProgressParamsBuilder(context).
                        setText("正在删除...").getParams());
        deleteToast.show();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only a Boolean argument is used, and it is taken as the scrolling state; other arguments
        // are ignored.
        if (arg instanceof Boolean) {
            Boolean scrollDuration = (Boolean) arg;
            LogUtil.d("currentScrollDuration :: " + isScrolling);
            isScrolling = scrollDuration;
        }
    }

    @SuppressWarnings("unused")
    private final class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            final CommonDialog dialog = new CommonDialog(context);

            dialog.setMessage("您确认要删除这个行程信息吗?", Color.TRANSPARENT);
            dialog.setConfirmText("删除", Color.RED);
            dialog.setCancelText("取消", Color.TRANSPARENT);
            dialog.setClickListener(new CommonDialog.DialogClickListener() {
                @Override
                public void onLeftClick() {
                    showDeleteProgress();
                    int position = (int)view.getTag();
                    pendingDeleteItem = (TravelModel.ParseData) getItem(position);
                    CarRequestApi.removeHistoryOrder(context, pendingDeleteItem.mTravelId, deleteCallback);
                    dialog.dismiss();
                }

                @Override
                public void onRightClick() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

}
