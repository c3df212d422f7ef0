/*
 * Parses text into an org.json object and turns null or unparsable text into a null result, so
 * callers check for null.
 */
package com.renrovan.sdk.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object read from text.
 */
public class Json {
    private final JSONObject mObject;

    private Json(JSONObject object) {
        mObject = object;
    }

    /**
     * Returns the object that the text holds, or null for a null text or one that is no JSON
     * object.
     */
    public static Json json(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Text that parses to something other than an object, such as an array, also throws
            // and gives null.
            return new Json(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return mObject.toString();
    }
}
