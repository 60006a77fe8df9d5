/*
 * Builds a Gson instance that also handles org.json JSONObject and JSONArray values, so objects
 * holding those types can go to and from JSON. Both adapters bridge the two libraries through JSON
 * text: reading prints the Gson tree and parses it with org.json, writing prints the org.json
 * value and parses it back into a Gson tree with the shared JsonParser. The converters in this
 * package each create their own JsonAdapter and use it only through getGson.
 */
package com.didi.sdk.io;

import com.didi.hotpatch.Hack;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonAdapter {

    private final Gson gson;

    private final JsonParser parser;

    public JsonAdapter() {
        GsonBuilder builder = new GsonBuilder();
        // Registered for these exact classes, so subclasses of JSONObject or JSONArray are not
        // routed to these adapters.
        builder.registerTypeAdapter(JSONObject.class, new JSONObjectAdapter());
        builder.registerTypeAdapter(JSONArray.class, new JSONArrayAdapter());
        gson = builder.create();
        // One parser serves both adapters; they are inner classes so they can reach it.
        parser = new JsonParser();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * Implements the raw JsonDeserializer and JsonSerializer interfaces, so serialize gets an
     * Object and casts it; only JSONObject values reach it through the registration above.
     */
    private final class JSONObjectAdapter implements JsonDeserializer, JsonSerializer {

        private JSONObjectAdapter() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext ctx)
                throws JsonParseException {
            return fromJsonElement(jsonElement, type, ctx);
        }

        @Override
        public JsonElement serialize(Object jsonObject, Type type, JsonSerializationContext ctx) {
            return toJsonElement((JSONObject) jsonObject, type, ctx);
        }

        public JSONObject fromJsonElement(JsonElement jsonElement,
                Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                // Round-trips through text: the tree {"a":1} prints as {"a":1} and org.json parses
                // that string; an org.json failure is rethrown as JsonParseException so Gson
                // callers see one exception type.
                return new JSONObject(jsonElement.toString());
            } catch (JSONException e) {
                throw new JsonParseException(e.getMessage(), e);
            }
        }

        public JsonElement toJsonElement(JSONObject jsonObject, Type typeOfSrc,
                                         JsonSerializationContext context) {
            // Prints the org.json value and reparses it into a JsonElement, so numbers and strings
            // come back as Gson reads them.
            return parser.parse(jsonObject.toString());
        }
    }

    private final class JSONArrayAdapter implements JsonDeserializer, JsonSerializer {

        private JSONArrayAdapter() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext ctx)
                throws JsonParseException {
            return fromJsonElement(jsonElement, type, ctx);
        }

        @Override
        public JsonElement serialize(Object jsonObject, Type type, JsonSerializationContext ctx) {
            // Same pattern as for JSONObject: cast, then convert through text.
            return toJsonElement((JSONArray) jsonObject, type, ctx);
        }

        public JSONArray fromJsonElement(JsonElement jsonElement, Type typeOfT,
                                         JsonDeserializationContext context) throws JsonParseException {
            try {
                // An element that is not an array, such as an object, fails in org.json and is
                // rethrown as JsonParseException.
                return new JSONArray(jsonElement.toString());
            } catch (JSONException e) {
                throw new JsonParseException(e.getMessage(), e);
            }
        }

        public JsonElement toJsonElement(JSONArray jsonArray, Type typeOfSrc,
                                         JsonSerializationContext context) {
            return parser.parse(jsonArray.toString());
        }
    }

}
