/*
 * Contract for objects read from a JSONObject and built back into one with a Context.
 */
package com.sdk.aiqu.domain;

import android.content.Context;

import org.json.JSONObject;

public interface JsonParseInterface {
    String getShotName();

    void parseJson(JSONObject json);

    JSONObject buildJson(Context context);
}
