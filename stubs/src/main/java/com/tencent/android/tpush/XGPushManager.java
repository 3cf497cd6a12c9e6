// Stands in for XG push's XGPushManager: the push service is not on this machine, so registering answers at once with a token made here, and push() delivers a message as the service would.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class XGPushManager {
    /**
     * A new random token each time this class loads, unlike the XG push service, whose token stays
     * the same for a device across launches.
     */
    private static final String TOKEN = UUID.randomUUID().toString();

    private XGPushManager() {
    }

    /** Answers with this run's device token, as a FEEDBACK broadcast to the app's receiver. */
    public static void registerPush(Context context) {
        context.sendBroadcast(intent(context, XGPushBaseReceiver.ACTION_FEEDBACK)
                .putExtra(XGPushBaseReceiver.EXTRA_OPERATION, XGPushBaseReceiver.OPERATION_REGISTER)
                .putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0)
                .putExtra(XGPushBaseReceiver.EXTRA_TOKEN, TOKEN));
    }

    /**
     * Delivers a pushed message to the app's receiver as the push service would: type is
     * XGPushBaseReceiver.TEXT_MESSAGE, NOTIFICATION_SHOWED or NOTIFICATION_CLICKED.
     */
    public static void push(Context context, int type, String title, String content, String customContent) {
        context.sendBroadcast(intent(context, XGPushBaseReceiver.ACTION_PUSH_MESSAGE)
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, type)
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, title)
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content)
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent));
    }

    private static Intent intent(Context context, String action) {
        return new Intent(action).setPackage(context.getPackageName());
    }
}
