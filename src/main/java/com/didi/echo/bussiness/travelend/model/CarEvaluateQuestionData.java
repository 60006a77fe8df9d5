/*
 * Parses one trip-end question after the base fields. After parse, answers is never null: it is
 * sized to the JSON array, or to 0 when the array is missing. selectAnswer is not parsed. The view
 * sets it when the passenger picks an answer.
 */
package com.didi.echo.bussiness.travelend.model;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The trip-end question: its id and text, the answers offered, the answer the passenger already
 * gave (user_reply, empty when none) and the one picked now.
 */
public class CarEvaluateQuestionData extends BaseObject {

    public int question_id;

    public String question_body;

    public String[] answers = new String[0];

    public String user_reply;

    public String selectAnswer;

    @Override
    protected void parse(JSONObject json) {
        super.parse(json);
        question_id = json.optInt("question_id");
        question_body = json.optString("question_body");
        user_reply = json.optString("user_reply");
        JSONArray array = json.optJSONArray("answers");
        // For example, ["Yes", "No"] gives length 2. A missing array gives 0, so the loop never
        // touches the null array.
        answers = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < answers.length; i++) {
            // optString turns a non-string entry such as 3 into "3".
            answers[i] = array.optString(i);
        }
    }
}
