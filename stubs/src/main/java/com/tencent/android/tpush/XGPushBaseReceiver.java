// Stands in for XG push's XGPushBaseReceiver: decodes the push service's broadcasts into callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    /** Kinds of PUSH_MESSAGE. */
    public static final int TEXT_MESSAGE = 1, NOTIFICATION_SHOWED = 2, NOTIFICATION_CLICKED = 3;
    /** Operations a FEEDBACK answers. */
    public static final int OPERATION_REGISTER = 1, OPERATION_UNREGISTER = 2, OPERATION_SET_TAG = 3, OPERATION_DELETE_TAG = 4;
    public static final String EXTRA_TYPE = "type", EXTRA_TITLE = "title", EXTRA_CONTENT = "content",
            EXTRA_CUSTOM_CONTENT = "custom_content", EXTRA_OPERATION = "operation", EXTRA_ERROR_CODE = "error_code",
            EXTRA_TAG = "tag", EXTRA_TOKEN = "token";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            String title = intent.getStringExtra(EXTRA_TITLE);
            String content = intent.getStringExtra(EXTRA_CONTENT);
            String custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
            switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
                case TEXT_MESSAGE:
                    onTextMessage(context, new XGPushTextMessage(title, content, custom));
                    break;
                case NOTIFICATION_SHOWED:
                    onNotifactionShowedResult(context, new XGPushShowedResult(title, content, custom));
                    break;
                case NOTIFICATION_CLICKED:
                    onNotifactionClickedResult(context, new XGPushClickedResult(title, content, custom));
                    break;
            }
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
            String tag = intent.getStringExtra(EXTRA_TAG);
            switch (intent.getIntExtra(EXTRA_OPERATION, 0)) {
                case OPERATION_REGISTER:
                    onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
                    break;
                case OPERATION_UNREGISTER:
                    onUnregisterResult(context, errorCode);
                    break;
                case OPERATION_SET_TAG:
                    onSetTagResult(context, errorCode, tag);
                    break;
                case OPERATION_DELETE_TAG:
                    onDeleteTagResult(context, errorCode, tag);
                    break;
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult registerResult);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult clickedResult);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult showedResult);
}
