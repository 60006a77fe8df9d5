/*
 * Drives the trip-end rating screen by storing the order, requesting rating flags and turning the
 * JSON in CommentFlag.rawJson into tag lists keyed by level, plus placeholder strings for the
 * view. loadEvaluation either offers tags or, once the order is marked evaluated, shows the saved
 * rating. submitEvaluation posts the rating behind a progress toast. On success it marks the order
 * evaluated and closes the view, and a failure on the third counted submission also closes it.
 * tagMap and placeholders are shared between the parser and every view call, so each call passes
 * the latest parse.
 */
package com.didi.echo.bussiness.travelend.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.didi.echo.R;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.travelend.model.CommentFlag;
import com.didi.echo.bussiness.travelend.model.EvaluateTag;
import com.didi.echo.bussiness.travelend.view.TravelEndView;
import com.didi.echo.lib.net.rpc.CarRequestApi;
import com.didi.echo.lib.util.StringUtil;
import com.didi.echo.pop.toast.ComplexParams;
import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.SimpleParams;
import com.didi.echo.pop.toast.ToastParams;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.sdk.push.http.BaseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentPresenter {

    /**
     * Holds the type passed to start.
     */
    public int source = 0;
    public Order order;
    private TravelEndView view;
    /**
     * Counts submissions over the presenter's lifetime and is read only on failure.
     */
    private int submitCount;

    public CommentPresenter(TravelEndView view) {
        this.view = view;
    }

    public void start(Context context, int type, Order order) {
        source = type;
        this.order = order;
        // With a null order nothing is requested or shown. showOrder runs right after the request
        // is issued, before any flags arrive.
        if(this.order != null) {
            fetchCommentFlags(context, this.order.oid);
            view.showOrder(type, this.order);
        }
    }

    public void refreshTags() {
        view.showBadTags(parseFlags(), placeholders);
    }

    public void loadEvaluation (Order order) {

        if(order == null) {
            return;
        }
        // evaluateMark 0 means not yet rated. A successful submitEvaluation sets it to 1, so a
        // later call shows the stored score, tag and content instead of tags.
        if(order.evaluateMark == 0) {
            view.showBadTags(parseFlags(), placeholders);
        } else {
            view.showTip(order.evaluateScore, order.evaluateTag, order.evaluateContent);
        }
    }

    public void fetchCommentFlags(Context context, String oid) {
        CarRequestApi.getCommentFlag(context, oid, new ResponseListener() {
            @Override
            public void onFinish(BaseObject object) {
                CommentFlag flag = (CommentFlag) object;
                super.onFinish(flag);
                // The tags come from parseFlags reading the static CommentFlag.rawJson, not from
                // the received object.
                view.showGoodTags(parseFlags(), placeholders);
            }
        });
    }

    public void submitEvaluation(final Context context, String tag, final int score, String content, String reason) {
        if (order == null || TextUtils.isEmpty(order.oid)) {
            return;
        }
        // This is incremented before the request, so onFail sees the number of submissions made so
        // far. For example, if the third submit fails, the count is 3 and the view closes.
        submitCount ++;
        final EchoToast toast = EchoToast.createProgress(context, new ToastParams.ProgressParamsBuilder(context).setText("正在提交评价请稍候...").getParams()).show();

        ResponseListener listener = new ResponseListener<BaseObject>() {
            @Override
            public void onFinish(BaseObject object) {
                // Dismisses the progress toast opened above, which the success and fail handlers
                // do not touch.
                toast.dismiss();
            }

            @Override
            public void onSuccess(BaseObject object) {

                ComplexParams.Builder builder = new ComplexParams.Builder(context);
                builder.setIconType(ComplexParams.IconType.SUCCESS).setTitle(R.string.trip_cancel_success_toast_message).setMessage(R.string.trip_cancel_success_toast_sub_message);
                ComplexParams params = builder.getParams();
                EchoToast.createComplex(context, params, 2).show();

                order.evaluateMark = 1;
                order.evaluateScore = score;
                view.dismiss();
            }

            @Override
            public void onFail(BaseObject object) {
                EchoToast.createSimple(context, new SimpleParams.Builder(context).setIconType(SimpleParams.IconType.ERROR).setMessage("评价提交失败").getParams(), 1).show();

                if (submitCount == 3) {
                    view.dismiss();
                }

            }
        };
        CarRequestApi.submitRating(context, order.oid, score, content, reason, tag, listener);
    }

    private List<String> placeholders;
    private Map<Integer, List<EvaluateTag>> tagMap = new HashMap<Integer, List<EvaluateTag>>();

    /**
     * Returns null when rawJson is empty and leaves placeholders untouched. Otherwise placeholders
     * are emptied first. Malformed JSON leaves them empty and returns the previous tagMap, while a
     * missing "tags" object makes tagMap null.
     */
    private Map<Integer, List<EvaluateTag>> parseFlags() {
        String flagRaw = CommentFlag.rawJson;
        if(StringUtil.isEmpty(flagRaw)) {
            return null;
        }

        if(placeholders != null && placeholders.size() > 0) {
            placeholders.clear();
        }

        try {
            JSONObject obj = new JSONObject(flagRaw);
            placeholders = parsePlaceholders(obj, "placeholder");
            tagMap = parseTagMap(obj, "tags");
        } catch (JSONException e) {}
        return tagMap;
    }

    private Map<Integer, List<EvaluateTag>> parseTagMap(JSONObject obj, String name) {

        Map<Integer, List<EvaluateTag>> map = new HashMap<Integer, List<EvaluateTag>>();
        JSONObject tagsObj = obj.optJSONObject(name);
        if(tagsObj == null) {
            return null;
        }

        // levels are keyed "1", "2", ... and parsing stops at the first missing one
        int lvlCount = tagsObj.length();
        // For example, keys "1", "2" and "4" give a length of 3, so levels 1 and 2 are stored and
        // the loop stops at "3".
        for(int i = 0; i < lvlCount; i ++) {

            List<EvaluateTag> list = new ArrayList<EvaluateTag>();
            JSONArray lvlArray = tagsObj.optJSONArray(i + 1 + "");

            if(lvlArray == null) {
                break;
            }

            int co = lvlArray.length();
            for(int j = 0; j < co; j++) {

                JSONObject json = lvlArray.optJSONObject(j);

                // A missing "name" reads as an empty string, and a missing "good" or "tag_id"
                // reads as 0. The type set from "good" is what TagGridAdapter tests against 0 to
                // pick an icon.
                EvaluateTag t = new EvaluateTag();
                t.setTag(json.optString("name"));
                t.setType(json.optInt("good"));
                t.setTagId(json.optInt("tag_id"));

                list.add(t);
            }

            map.put(i + 1, list);

        }

        return map;
    }

    private List<String> parsePlaceholders(JSONObject obj, String name) {

        JSONObject jobj = obj.optJSONObject(name);
        if(jobj == null) {
            return null;
        }
        List<String> list = new ArrayList<String>();

        // each placeholder drops two characters at both ends
        int coo = jobj.length();
        // Keys are read in numeric order from "1" up to the key count, so list index i holds key
        // i+1.
        for(int i = 0; i < coo; i ++) {
            String s = jobj.optString(i + 1 + "");
            // A seven-character value keeps its middle three characters. A value of four
            // characters or fewer, or a missing key, yields an empty string.
            list.add(s.length() < 4 ? "" : s.substring(2, s.length() - 2));
        }

        return list;
    }

}
