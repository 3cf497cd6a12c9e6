// Stands in for XG push's XGPushTextMessage: a message pushed to the app, not shown to the user.
package com.tencent.android.tpush;

public class XGPushTextMessage extends PushContent {
    XGPushTextMessage(String title, String content, String customContent) {
        super(title, content, customContent);
    }
}
