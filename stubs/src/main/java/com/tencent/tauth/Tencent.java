// Stands in for the QQ open SDK's Tencent: the QQ app is not on this machine, so a login or share waits for an answer that only answer() (a test playing the QQ app) or an activity result gives.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /** The extra of the activity result that carries the QQ app's answer as JSON text. */
    public static final String KEY_RESPONSE = "key_response";

    private static IUiListener waiting;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        waiting = listener;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        waiting = listener;
    }

    /** The QQ app's answer to the last login or share: a JSON answer completes it, null cancels it. */
    public static void answer(JSONObject response) {
        IUiListener listener = waiting;
        waiting = null;
        if (listener == null) return;
        if (response == null) listener.onCancel();
        else listener.onComplete(response);
    }

    /** Reads the QQ app's answer from the result it sent back to the activity. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        waiting = null;
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (listener == null) return false;
        if (response == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), response));
        }
        return true;
    }
}
