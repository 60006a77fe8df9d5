package com.didi.echo.bussiness.travelend.contract;

/**
 * Screen callbacks for showing, loading, retrying and closing an evaluation.
 */
public interface EvaluateView {

    void showEvaluated(String score, int anonymous, String tags, String content);

    void showLoading();

    void hideLoading();

    void showRetry();

    void showError();
    void showTip();

    void finishPage();
}
