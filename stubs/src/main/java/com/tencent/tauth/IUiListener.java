// Stands in for the QQ open SDK's IUiListener: how the QQ app's answer to a login or share comes back.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
