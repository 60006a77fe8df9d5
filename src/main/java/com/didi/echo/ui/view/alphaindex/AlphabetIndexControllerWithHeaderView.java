/*
 * A vertical letter index that, on touch, finds which entry of its inflated column lies under the
 * finger, shows that entry's text in a separate tip view and scrolls a PinnedHeaderListView to the
 * matching section. setListView and setTextView must be called first: without a tip view no touch
 * is handled. The SectionIndexer comes from the list's adapter or, failing that, from the adapter
 * wrapped by a HeaderViewListAdapter. A letter with no section falls forward to the next letter
 * that has one, up to Z, and then to '#'.
 */
package com.didi.echo.ui.view.alphaindex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.view.PinnedHeaderListView;

public class AlphabetIndexControllerWithHeaderView extends BaseAlphabetIndexView {

    private PinnedHeaderListView listView;
    private SectionIndexer sectionIndexer = null;
    private int selectedPosition = -1;
    private TextView tipView;

	public AlphabetIndexControllerWithHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	public AlphabetIndexControllerWithHeaderView(Context context) {
		super(context);
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}

    @Override
    public void initView() {

        LayoutInflater.from(getContext()).inflate(R.layout.v_search_city_index , this);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
        setVerticalFadingEdgeEnabled(false);
    }

    /**
     * 设置PinnedHeaderListView
     * @param listView
     */
    public void setListView(PinnedHeaderListView listView) {
        this.listView = listView;
        // A null adapter casts to null here, which leaves the indexer to be resolved on the first
        // touch from the header-wrapped adapter.
        sectionIndexer = (SectionIndexer)listView.getAdapter();
    }
    public void setTextView(TextView textView) {
        tipView = textView;
        // The tip starts hidden and only appears while a finger is down or moving over an entry.
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        if (tipView == null) {
            return false;
        }
        // The first child is the inflated column; its first entry stands for the star and the
        // remaining entries for letters.
        LinearLayout selectorView = (LinearLayout) this.getChildAt(0);

        int textViewNum = selectorView.getChildCount();
        int firstTextViewHeight = selectorView.getChildAt(0).getMeasuredHeight();
        int selectedIndex = 0;
        // Touches at or above the first entry's bottom pick index 0, and below it the remaining
        // height is split evenly among the other entries. For example, a 570 px column with a 30
        // px first entry and 28 entries gives 540 / 27 = 20 px each, so Y = 75 gives (75 - 30) /
        // 20 + 1 = 3.
        if (event.getY() > firstTextViewHeight) {
            int textViewHeight = (this.getChildAt(0).getMeasuredHeight() - firstTextViewHeight) / (textViewNum - 1);
            selectedIndex = ((int) event.getY() - firstTextViewHeight) / textViewHeight + 1;
        }
        // Touches below the last entry hide the tip but the event is still consumed.
        if(selectedIndex < 0 || selectedIndex >= textViewNum) {
            tipView.setVisibility(View.INVISIBLE);
            return true;
        }
        if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            tipView.setVisibility(View.VISIBLE);
            String textViewText;
            if(selectedIndex == 0) {
                // Index 0 shows the star string instead of reading a child's text.
                textViewText = getResources().getString(R.string.star);
            } else {
                textViewText = ((TextView)selectorView.getChildAt(selectedIndex)).getText().toString();
            }
            tipView.setText(textViewText);
            if (sectionIndexer == null) {
                if (listView == null || listView.getAdapter() == null) {
                    tipView.setVisibility(View.INVISIBLE);
                    return false;
                }
                HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView
                        .getAdapter();
                sectionIndexer = (SectionIndexer) adapter.getWrappedAdapter();
            }
            // The first character of the shown text is passed as the section key.
            int position = sectionIndexer.getPositionForSection(textViewText.toCharArray()[0]);
            /**
             * 找不到对应section时，定位到后面第一个存在的section，
             * 都不存在则定位到#
             */
            if (position == -1) {
                int correctPosition = -1;
                int j = 0;
                int testingChar;
                // Tries each following character code up to 'Z', so a missing 'X' tries 'Y' and
                // then 'Z', and only after that is '#' tried.
                while ((testingChar = textViewText.toCharArray()[0] + (++j)) <= 'Z') {
                    correctPosition = sectionIndexer.getPositionForSection(testingChar);
                    if (correctPosition != -1) {
                        break;
                    }
                }
                if (correctPosition == -1) {
                    correctPosition = sectionIndexer.getPositionForSection('#');
                }
                if (correctPosition != -1) {
                    listView.setSelection(correctPosition);

                    return true;
                } else {
                    tipView.setVisibility(View.INVISIBLE);
                    return false;
                }
            } else {
                selectedPosition = position;
                // A direct hit is checked against the list's item count before jumping.
                if(selectedPosition >= 0 && selectedPosition < listView.getCount()) {
                    listView.setSelection(selectedPosition);
                    return true;
                } else {
                    return false;
                }
            }

        } else {
            // Up, cancel and other actions hide the tip and consume the event.
            tipView.setVisibility(View.INVISIBLE);
            return true;
        }
    }
}
