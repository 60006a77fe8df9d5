/*
 * Parses a response into a per-instance must-comment flag, plus a card flag and the raw JSON text
 * kept in static fields that every instance shares.
 */
package com.didi.echo.bussiness.travelend.model;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

public class CommentFlag extends BaseObject {

	public int mustComment;
	public String commentSug;

	public static int showCards;
	public static String rawJson;
	
    @Override
    protected void parse(JSONObject object) {
    	super.parse(object);
    	if (object != null) {
            // The static fields change only when a tags key is present; otherwise the values from
            // an earlier parse stay in place.
            if (object.has("tags")) {
            	showCards = object.optInt("bShowCards");
            	rawJson = object.toString();
            }
            mustComment = object.optInt("must_comment");
    	}
    }
}
