/*
 * Dialog with an icon, a message and two text buttons, inflated from one layout in the
 * constructor. Callers set texts and colors through the setMessage, setConfirmText and
 * setCancelText overloads, which take either a string or a resource id, and register a
 * DialogClickListener. Both buttons share one click handler that dispatches on the clicked view's
 * tag. Which callback fires therefore depends on the tags in the layout, not on which field holds
 * the view. Touching outside the dialog does not dismiss it.
 */
package com.didi.echo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.hotpatch.Hack;

/**
 * 通用弹框样式
 */
public class CommonDialog extends Dialog {
    /** 布局填充对象 */
    private LayoutInflater inflater;
    /** 图标显示容器 */
    private ImageView iconView;
    /** 提醒信息内容显示容器 */
    private TextView messageView;
    /** 确认按钮显示容器 */
    private TextView confirmView;
    /** 取消按钮显示容器 */
    private TextView cancelView;
    /** 弹窗点击事件回调接口 */
    private DialogClickListener listener;

    public interface DialogClickListener {
        void onLeftClick();
        void onRightClick();
    }

    public CommonDialog(Context context) {
        this(context, R.style.CommonDlgStyle);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        inflater = LayoutInflater.from(context);
        // Inflated with a null parent; setContentView then attaches the view to the dialog window.
        View view = inflater.inflate(R.layout.common_dialog_layout, null);
        setContentView(view);
        // Only outside touches are disabled here; the dialog's cancelable setting is left
        // unchanged.
        setCanceledOnTouchOutside(false);

        iconView = (ImageView)view.findViewById(R.id.common_dlg_img);
        messageView = (TextView)view.findViewById(R.id.common_dlg_msg);
        confirmView = (TextView)view.findViewById(R.id.common_dlg_confirm);
        cancelView = (TextView)view.findViewById(R.id.common_dlg_cancel);

        View.OnClickListener clickListener = new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                // Nothing happens if no listener is set, or if the view's tag is neither "left"
                // nor "right", including no tag at all. The cast expects any tag present to be a
                // String.
                if(listener != null) {
                    String tag = (String)v.getTag();
                    if("left".equals(tag)) {
                        listener.onLeftClick();
                    } else if("right".equals(tag)) {
                        listener.onRightClick();
                    }
                }
            }
        };

        // Both buttons get the same handler. Because it reads the tag, not the view identity, the
        // layout's tags decide which callback each button triggers.
        confirmView.setOnClickListener(clickListener);
        cancelView.setOnClickListener(clickListener);
    }

    public void setMessage(String message, int color) {
        // A color of 0 is replaced with opaque black, so fully transparent black (0x00000000)
        // can't be requested. Every setter below applies the same rule.
        if(color == 0)
            color = Color.BLACK;
        messageView.setText(message);
        messageView.setTextColor(color);
    }

    public void setMessage(int resId, int color) {
        if(color == 0)
            color = Color.BLACK;
        messageView.setText(resId);
        messageView.setTextColor(color);
    }

    public void setConfirmText(String text, int color) {
        if(color == 0)
            color =Color.BLACK;
        confirmView.setText(text);
        confirmView.setTextColor(color);
    }

    public void setConfirmText(int resId, int color) {
        if(color == 0)
            color = Color.BLACK;
        confirmView.setText(resId);
        confirmView.setTextColor(color);
    }

    public void setCancelText(String text, int color) {
        if(color == 0)
            color = Color.BLACK;
        cancelView.setText(text);
        cancelView.setTextColor(color);
    }

    public void setCancelText(int resId, int color) {
        if(color == 0)
            color = Color.BLACK;

        cancelView.setText(resId);
        cancelView.setTextColor(color);
    }

    public void setClickListener(DialogClickListener listener) {
        // The handler reads this field at click time, so the listener can be set before or after
        // the dialog is shown. Passing null makes both buttons do nothing.
        this.listener = listener;
    }
}
