/*
 * Binds a large-image card the same way as the plain card, but with a rounded image in place of
 * the time row. Each constructor runs initView to look up the template's views, and bindViewData
 * then fills them, hides empty text fields and makes the card open the message's action URI.
 */
package com.didi.beatles.im.views.messageCard;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.beatles.im.R;
import com.didi.beatles.im.access.card.HighlightHelper;
import com.didi.beatles.im.api.entity.IMNewstandResponse;
import com.didi.beatles.im.utils.CommonUtil;
import com.didi.beatles.im.utils.imageloader.BtsImageLoader;

/**
 *  OneMessage消息大图模版卡片
 */
public class IMOneMessageCard2 extends LinearLayout {

    private Context context;
    private TextView title;
    private TextView content;
    private ImageView image;
    private ImageView imageNew;
    private View mDetailsBtn;

    public IMOneMessageCard2(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public IMOneMessageCard2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = inflate(context, R.layout.onemessage_profile_card_template2, this);
        title = (TextView) view.findViewById(R.id.onemessage_title);
        content = (TextView) view.findViewById(R.id.onemessage_content);
        image = (ImageView) view.findViewById(R.id.onemessage_image);
        mDetailsBtn = view.findViewById(R.id.im_look_more_btn);
    }

    public void bindViewData(final IMNewstandResponse.NewStandMessage message, int position) {
        // A null message leaves the card exactly as it was last bound.
        if (message == null) {
            return;
        }

        if (!TextUtils.isEmpty(message.title)) {
            title.setText(message.title);
            title.setVisibility(VISIBLE);
        } else {
            title.setVisibility(GONE);
        }

        // Null or empty content hides the view; otherwise the text passes through
        // HighlightHelper.processHighlight and the returned SpannableString is shown.
        if (!TextUtils.isEmpty(message.content)) {
            SpannableString text = HighlightHelper.processHighlight(message.content);
            content.setText(text);
            content.setVisibility(VISIBLE);
        } else {
            content.setVisibility(GONE);
        }

        // The image is loaded on every bind with no empty check, and its visibility is never
        // changed here.
        BtsImageLoader.getInstance().loadRoundInto(message.image, image);
        // Clicking anywhere on the card sends message.action to CommonUtil.startUriActivity; each
        // bind replaces the listener, so a reused card opens the latest message.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.startUriActivity(context, message.action);
            }
        });

        // The details button is shown only when an action exists, as a hint that the card leads
        // somewhere.
        if (TextUtils.isEmpty(message.action)) {
            mDetailsBtn.setVisibility(GONE);
        } else {
            mDetailsBtn.setVisibility(VISIBLE);
        }
    }
}
