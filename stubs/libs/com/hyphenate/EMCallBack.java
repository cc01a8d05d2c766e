// Stand-in for the Hyphenate (Easemob) chat SDK, kept in memory for this project: the outcome of
// a chat request without a value.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
