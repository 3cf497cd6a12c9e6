// Stands in for XG push's XGPushShowedResult: a notification the push service has shown.
package com.tencent.android.tpush;

public class XGPushShowedResult extends PushContent {
    XGPushShowedResult(String title, String content, String customContent) {
        super(title, content, customContent);
    }
}
