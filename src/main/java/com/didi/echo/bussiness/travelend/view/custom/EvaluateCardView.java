/*
 * Drives the rating card. initContent inflates the layout and wires the views. bindOrder sets the
 * first rating, the finish time and the driver photo. showTags later fills the tag grid for the
 * current star count. Tag taps toggle picks, which are kept in two parallel string lists, and
 * submit checks them and reports through the EvaluateView callback. restoreState rebuilds a
 * read-only card from a saved label string. The flags submitted and loaded, together with
 * starLevel, decide which listeners are installed and which callbacks fire.
 */
package com.didi.echo.bussiness.travelend.view.custom;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.echo.R;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.travelend.adapter.TagGridAdapter;
import com.didi.echo.bussiness.travelend.contract.EvaluateView;
import com.didi.echo.bussiness.travelend.model.EvaluateTag;
import com.didi.echo.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Bottom-slide dialog for rating a finished trip: a star rating, tags that depend on the star
 * level, a free-text suggestion and a submit button.
 */
public class EvaluateCardView extends BaseDialogLayout implements
        View.OnClickListener,
        RatingBar.OnRatingBarChangeListener {

    /**
     * A successful submit and restoreState set it, and bindTags clears it. While it is true,
     * setupTagClickListener installs nothing.
     */
    private boolean submitted;
    private View rootView;
    private View helpView;
    private Button policeButton;
    private TextView timeView;
    private ImageView driverPhotoView;
    private TextView levelText;
    private StarRatingBar ratingBar;
    private GridView tagGrid;
    private TagGridAdapter tagAdapter;
    private ProgressBar progressBar;
    private View suggestionButton;
    private View submitButton;
    private SuggestionView suggestionView;
    private TextView labelText;

    /**
     * Whole stars taken from the rating bar. 0 hides the level label, and the value is also the
     * key for looking up tags in bindTags.
     */
    private int starLevel;

    /**
     * Indexed by starLevel - 1, so 1 star uses index 0 and 5 stars use index 4.
     */
    private final int[] starLabelIds = {
            R.string.evaluate_one_star,
            R.string.evaluate_two_star,
            R.string.evaluate_three_star,
            R.string.evaluate_four_star,
            R.string.evaluate_five_star
    };

    /**
     * Entries have the form "tag,type|" and commentTypeList entries have the form "tagId|".
     * Deselecting removes by string equality, so both forms must match what was added.
     */
    private List<String> commentLabelList = new ArrayList<>();
    private List<String> commentTypeList = new ArrayList<>();
    /**
     * Holds the label string that restoreState received, or the joined current picks when that
     * string is empty.
     */
    private String commentLabels;

    /**
     * Kept so a tap during a running shake can be detected and ignored.
     */
    private ObjectAnimator shakeAnimator;
    /**
     * May be null, and every use checks it first.
     */
    private EvaluateView callback;

    /**
     * Stays false until showTags runs. Before that, rating changes never reach
     * callback.finishPage.
     */
    private boolean loaded;

    public EvaluateCardView(Context context) {
        this(context, null);
    }

    public EvaluateCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvaluateCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The order matters: the layout must be inflated before findViews can find anything, and
     * bindListeners needs the views that findViews stores.
     */
    @Override
    protected void initContent() {
        inflate(getContext(), R.layout.fragment_evaluate, this);
        findViews();
        bindListeners();
    }

    private void findViews() {
        rootView = findViewById(R.id.evaluate_root);
        // The slide-in starts as soon as the root is found, during inflation.
        rootView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.bottom_slide_in));

        helpView = findViewById(R.id.travel_end_help);
        policeButton = (Button) findViewById(R.id.travel_end_police);
        timeView = (TextView) findViewById(R.id.travel_end_time);
        driverPhotoView = (ImageView) findViewById(R.id.evaluate_driver_photo);
        levelText = (TextView) findViewById(R.id.evaluate_txt_level);
        ratingBar = (StarRatingBar) findViewById(R.id.evaluate_ratingbar);
        tagGrid = (GridView) findViewById(R.id.evaluate_grid);
        // The grid keeps this one adapter, and later tag lists are swapped in through setTags.
        tagAdapter = new TagGridAdapter(getContext());
        tagGrid.setAdapter(tagAdapter);
        progressBar = (ProgressBar) findViewById(R.id.evaluate_progress);
        suggestionButton = findViewById(R.id.evaluate_btn_suggestion);
        submitButton = findViewById(R.id.evaluate_btn_submit);
        suggestionView = (SuggestionView) findViewById(R.id.evaluate_suggestionview);
        labelText = (TextView) findViewById(R.id.evaluate_txt_label);
    }

    private void bindListeners() {
        // This view handles the rating bar and every button, and onClick tells the buttons apart.
        ratingBar.setOnRatingBarChangeListener(this);
        suggestionButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        helpView.setOnClickListener(this);
        policeButton.setOnClickListener(this);
    }

    /**
     * 设置评分结果
     *
     * @param evaluateScore
     * @param order
     */
    public void bindOrder(int evaluateScore, Order order) {
        // RatingBar also calls its change listener for programmatic changes, so this runs
        // onRatingChanged too, updating the label and clearing tag picks.
        ratingBar.setRating(evaluateScore);
        // Without feeDetail, the time view keeps its layout text.
        if (null != order.feeDetail) {// 服务完成时间
            timeView.setText(order.feeDetail.finishTime);
        }
        // The photo loads only when there is a driver with a non-empty avatar URL. The placeholder
        // shows while it loads.
        if (null != order.carDriver && !TextUtils.isEmpty(order.carDriver.avatarUrl)) {// 司机头像
            Glide.with(getContext()).load(order.carDriver.avatarUrl).dontAnimate().placeholder(R.drawable.ub__icon_menu_profile_normal).into(driverPhotoView);
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The cast truncates, e.g. 3.5 becomes 3.
        setStarLevel((int) rating);
        // Picked tags belong to one star level, so they are dropped on every change, including
        // changes the user did not make.
        clearSelection();
        // The setRating in bindOrder runs before showTags, so it updates the label but never calls
        // finishPage.
        if (!loaded || callback == null) {
            return;
        }
        callback.finishPage();
    }

    @Override
    public void onClick(View v) {
        // The first three buttons are matched by identity, and the police button by id.
        if (v == suggestionButton) {
            if (callback != null) {
                callback.showTip();
            }
        } else if (v == submitButton) {
            // A rating above 3 may be submitted with no tags. A rating of 3 or less needs at least
            // one tag; otherwise the label shakes as a prompt.
            if (ratingBar.getRating() > 3 || commentLabelList.size() > 0) {
                submitted = true;
                // The ids are joined as they were added, e.g. "12|15|".
                String str = getCommentTypes();
                if (callback != null) {
                    // Sends the suggestion text, the whole-star level, the ids and the labels. For
                    // example, 2 stars with one tag gives starLevel 2, "12|" and "A,1".
                    callback.showEvaluated(suggestionView.getSuggestion(), starLevel, str, getCommentLabels());
                }
            } else {
                // For example, a 2-star rating with no tags picked makes the label shake and
                // submits nothing.
                shakeText(labelText);
            }
        } else if (v == helpView) {
            if (callback != null) {
                callback.showLoading();
            }
        } else if (v.getId() == R.id.travel_end_police) {
            if (callback != null) {
                callback.showRetry();
            }
        }
    }

    public void setCallbackListener(EvaluateView callback) {
        this.callback = callback;
        // Before the content is inflated, suggestionView is null and only this view keeps the
        // callback.
        if (suggestionView != null) {
            suggestionView.setCallbackListener(callback);
        }
    }

    /**
     * A level above 5, or below 0, still sets starLevel but leaves the label as it was. For
     * example, 6 fails the check because the array holds only 5 entries.
     */
    private void setStarLevel(int level) {
        starLevel = level;
        if (level == 0) {
            levelText.setVisibility(View.GONE);
        } else if (level > 0 && starLabelIds.length > level - 1) {
            levelText.setVisibility(View.VISIBLE);
            levelText.setText(starLabelIds[level - 1]);
        }
    }

    /**
     * Sets loaded, so later rating changes reach the callback, and replaces the progress bar with
     * the grid.
     */
    public void showTags(Map<Integer, List<EvaluateTag>> tips, List<String> chooseTips) {
        loaded = true;
        if (progressBar.getVisibility() == VISIBLE) progressBar.setVisibility(GONE);
        if (tagGrid.getVisibility() != VISIBLE) tagGrid.setVisibility(VISIBLE);
        bindTags(tips, chooseTips);
    }


    public void bindTags(Map<Integer, List<EvaluateTag>> tips, List<String> chooseTips) {
        // Reset even when tips is empty, so the next setTagItems installs a click listener again.
        submitted = false;
        if (tips == null || tips.isEmpty()) {
            return;
        }

        // Tags are looked up for the current star level. A missing key passes null to the adapter.
        List<EvaluateTag> lstTags = tips.get(starLevel);
        // For example, with starLevel 2 the grid shows tips.get(2).
        setTagItems(lstTags);
    }

    /**
     * 从已评价进入的恢复状态
     */
    public void restoreState(int starLevel, String label, String suggestion) {
        // Set before restoreLabels reaches setTagItems, so restored tags get no click listener.
        submitted = true;
        // Only the label and starLevel change here. The rating bar keeps the value bindOrder gave
        // it.
        setStarLevel(starLevel);
        commentLabels = label;
        suggestionView.setSuggestion(suggestion);

        // 还原标签等信息
        if (TextUtils.isEmpty(commentLabels)) {
            // An empty saved label falls back to the current picks, joined without the final "|".
            commentLabels = getCommentLabels();
        }
        if (!TextUtils.isEmpty(commentLabels)) {
            restoreLabels(commentLabels);
        } else {
            // With nothing to restore, the lists and the grid are emptied.
            clearSelection();
        }

        // 屏蔽操作控件
        ratingBar.setEnabled(false);
        // Hiding both buttons, with the rating bar already disabled, leaves the restored card with
        // no path to submit again.
        suggestionButton.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
    }

    /**
     * Unlike getCommentLabels, keeps the final "|". For example, ["12|", "15|"] gives "12|15|".
     */
    private String getCommentTypes() {
        StringBuilder stringBuilder = new StringBuilder();
        for (String type : commentTypeList) {
            stringBuilder.append(type);
        }
        return stringBuilder.toString();
    }

    /**
     * Joins the entries and drops the final "|", e.g. ["A,1|", "B,2|"] gives "A,1|B,2". An empty
     * list gives "".
     */
    private String getCommentLabels() {
        StringBuilder stringBuilder = new StringBuilder();
        for (String tag : commentLabelList) {
            stringBuilder.append(tag);
            stringBuilder.toString();
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            return stringBuilder.toString();
        }
        return "";
    }

    /**
     * The grid holds one item listener at a time, so each call replaces the previous one.
     */
    private void setupTagClickListener() {
        // Once submitted, no new item listener is installed.
        if (submitted) {
            return;
        }

        tagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View itemView, int position, long id) {
                if (callback != null) {
                    // Runs on every tag tap, before the pick is toggled.
                    callback.showError();
                }

                // The cast needs the adapter's items to be EvaluateTag.
                EvaluateTag tag = (EvaluateTag) tagAdapter.getItem(position);
                // selected is 1 for a picked tag and 0 otherwise. Each tap toggles it and keeps
                // both lists in step.
                if (tag.selected == 1) {
                    tag.selected = 0;
                    commentTypeList.remove(tag.tagId + "|");
                    commentLabelList.remove(tag.tag + "," + tag.type + "|");
                } else {
                    tag.selected = 1;
                    // For example, tagId 12 with tag "A" and type 1 adds "12|" and "A,1|".
                    commentTypeList.add(tag.tagId + "|");
                    commentLabelList.add(tag.tag + "," + tag.type + "|");
                }

                tagAdapter.notifyDataSetChanged();
                // Fires after 50 ms so accessibility services announce the item once the adapter
                // refresh has been posted.
                itemView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                    }
                }, 50);
            }
        });
    }

    /**
     * Restored tags are marked selected but get no tagId and are not added to either list, so
     * getCommentTypes stays empty after a restore.
     */
    private void restoreLabels(String labels) {
        if (StringUtil.isEmpty(labels)) {
            return;
        }
        List<EvaluateTag> list = new ArrayList<>();
        // Expects "tag,type|tag,type". Parts with fewer than two comma fields are skipped, and a
        // non-numeric type makes parseInt throw NumberFormatException.
        String[] items = labels.split("\\|");
        for (String item : items) {
            String[] parts = item.split(",");
            if (parts != null && parts.length >= 2) {
                EvaluateTag tag = new EvaluateTag();
                tag.tag = parts[0];
                tag.type = Integer.parseInt(parts[1]);
                tag.selected = 1;
                list.add(tag);
            }
        }
        setTagItems(list);
    }

    /**
     * Every tag list reaches the grid through here, so a listener is set up whenever new tags
     * appear.
     */
    private void setTagItems(List<EvaluateTag> tags) {
        tagAdapter.setTags(tags);
        setupTagClickListener();
    }

    /**
     * Passes null to the adapter, the same value bindTags gives it for a star level with no tags.
     */
    private void clearSelection() {
        commentTypeList.clear();
        commentLabelList.clear();
        tagAdapter.setTags(null);
    }

    /**
     * Shows the suggestion panel.
     */
    public void initView() {
        suggestionView.show();
    }

    /**
     * tootView must already have its text, because an empty label does not shake.
     */
    private void shakeText(final TextView tootView) {
        String content = tootView.getText().toString();
        if (TextUtils.isEmpty(content))
            return;

        // A tap while the label is still shaking is ignored rather than restarting the animation.
        if (shakeAnimator != null && shakeAnimator.isRunning()) {
            return;
        }

        // Uses the average character width as the amplitude, e.g. 120 px of text over 6 characters
        // gives 20 px. The content is non-empty here, so there is no division by zero.
        float itemWidth = tootView.getPaint().measureText(content) / content.length();
        // Swings left and right three times at steps of 0.16 of the 800 ms, then ends back at 0.
        PropertyValuesHolder shardKeyframeHolder = PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, -itemWidth),
                Keyframe.ofFloat(0.26f, itemWidth),
                Keyframe.ofFloat(0.42f, -itemWidth),
                Keyframe.ofFloat(0.58f, itemWidth),
                Keyframe.ofFloat(0.74f, -itemWidth),
                Keyframe.ofFloat(0.9f, itemWidth),
                Keyframe.ofFloat(1f, 0f)
        );


        // A new animator is built on each shake once the previous one has finished.
        shakeAnimator = ObjectAnimator.ofPropertyValuesHolder(tootView, shardKeyframeHolder);
        shakeAnimator.setDuration(800);
        shakeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Highlight colour for the duration of the shake. Both end and cancel restore the
                // normal colour.
                tootView.setTextColor(Color.parseColor("#1fbad6"));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tootView.setTextColor(Color.parseColor("#09091a"));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                tootView.setTextColor(Color.parseColor("#09091a"));
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        shakeAnimator.start();
    }

    /**
     * Lets the host ask whether the suggestion panel is open.
     */
    public boolean isSuggestionShown() {
        return suggestionView.getVisibility() == View.VISIBLE;
    }

    /**
     * Lets the host close the suggestion panel.
     */
    public void hideSuggestion() {
        suggestionView.hide();
    }
}
