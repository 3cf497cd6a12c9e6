// Stands in for XG push's XGPushClickedResult: a shown notification the user has tapped.
package com.tencent.android.tpush;

public class XGPushClickedResult extends PushContent {
    XGPushClickedResult(String title, String content, String customContent) {
        super(title, content, customContent);
    }
}
