// Stand-in for the Hyphenate (Easemob) chat SDK, kept in memory for this project: the outcome of
// a chat request that answers with a value.
package com.hyphenate;

public interface EMValueCallBack<T> {

    void onSuccess(T value);

    void onError(int code, String error);
}
