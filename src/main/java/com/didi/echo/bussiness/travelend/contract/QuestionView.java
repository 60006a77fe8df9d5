package com.didi.echo.bussiness.travelend.contract;

import com.didi.echo.bussiness.travelend.model.CarEvaluateQuestionData;

/**
 * Screen callbacks for showing a question, its result and the next one.
 */
public interface QuestionView {

    void showQuestion(CarEvaluateQuestionData question);

    void showResult();

    void hideResult();

    void showNext();

    void setScore(int score);

    void showPending();

}
