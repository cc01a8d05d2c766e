/*
 * Receives the chat SDK's user-info result, casts it to EaseUser and passes it to onUserLoaded,
 * which is empty. A value of another type makes the cast throw ClassCastException, and errors are
 * ignored.
 */
package com.ralreno.tashuo.activity;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.easeui.domain.EaseUser;

class UserInfoCallback implements EMValueCallBack {

    final ChatLoginCallback owner;

    UserInfoCallback(ChatLoginCallback loginCallback) {
        owner = loginCallback;
    }

    @Override
    public void onSuccess(Object o) {
        onUserLoaded((EaseUser) o);
    }

    @Override
    public void onError(int code, String error) {

    }

    public void onUserLoaded(EaseUser easeUser) {
    }
}
