/*
 * Inflates a plain card template into this LinearLayout and fills it from a NewStandMessage:
 * title, highlighted content, a formatted time and a details hint. Both constructors run initView
 * to find the child views before bindViewData writes to them. A card can be bound again, since
 * each bind resets every view's visibility and replaces the click listener.
 */
package com.didi.beatles.im.views.messageCard;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.beatles.im.R;
import com.didi.beatles.im.access.card.HighlightHelper;
import com.didi.beatles.im.api.entity.IMNewstandResponse;
import com.didi.beatles.im.utils.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *   OneMessage消息普通模版卡片
 */
public class IMOneMessageCard1 extends LinearLayout {
    /**
     * Kept from the constructor; used to inflate the layout and, on click, to start the action
     * URI.
     */
    private Context context;
    private TextView title;
    private TextView content;
    private TextView time;
    private View mDetailsBtn;

    public IMOneMessageCard1(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public IMOneMessageCard1(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = inflate(context, R.layout.onemessage_profile_card_template1, this);
        title = (TextView) view.findViewById(R.id.onemessage_title);
        content = (TextView) view.findViewById(R.id.onemessage_content);
        time = (TextView) view.findViewById(R.id.onemessage_time);
        mDetailsBtn = view.findViewById(R.id.im_look_more_btn);
    }

    public void bindViewData(final IMNewstandResponse.NewStandMessage message, int position) {
        // A null message returns early, leaving whatever the card showed from its previous bind.
        if (message == null) {
            return;
        }
        if (!TextUtils.isEmpty(message.title)) {
            title.setText(message.title);
            title.setVisibility(VISIBLE);
        } else {
            title.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(message.content)) {
            SpannableString text = HighlightHelper.processHighlight(message.content);
            content.setText(text);
            content.setVisibility(VISIBLE);
        } else {
            content.setVisibility(GONE);
        }

        // A timestamp of 0 means no time and hides the row; otherwise Date takes it as
        // milliseconds since the epoch, shown in the default time zone as year.month.day
        // hour:minute.
        if(message.timestamp == 0) {
            time.setVisibility(GONE);
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            String date = dateFormat.format(new Date(message.timestamp));
            time.setText(date);
            time.setVisibility(VISIBLE);
        }

        // The whole card is clickable and passes message.action to CommonUtil.startUriActivity; a
        // rebind replaces this listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.startUriActivity(context, message.action);
            }
        });

        // The details button only appears when the message has an action to open.
        if(TextUtils.isEmpty(message.action)) {
            mDetailsBtn.setVisibility(GONE);
        } else {
            mDetailsBtn.setVisibility(VISIBLE);
        }
    }
}
