/* Stand-in for the QQ Connect SDK, which cannot be had here: what receives QQ's answers. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
