/*
 * Operations a wait-for-response view exposes: reset, a guide button listener, push message text
 * and three order info strings.
 */
package com.didi.echo.bussiness.response.view;

import android.view.View;

public interface WaitForResponseContract {
    public void reset();

    public void setGuideButtonClickListener(View.OnClickListener listener);

    public void setPushMessage(String pushMessage);

    public void setOrderInfo(String warnInfo, String waitTime, String bookSeat);

}
