// Stand-in for the UMeng share SDK (no registry serves it). Third-party sign-in is not rebuilt:
// a sign-in hands the listener, on the main looper, a user of the requested platform whose id,
// name and picture address are made from the platform's name, under the keys each platform uses.
// What the platform's user does on its authorisation screen is the host's part: nextAnswer.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {

    /** The action number handed to the listener by doOauthVerify. */
    private static final int ACTION_AUTHORIZE = 0;
    /** The action number handed to the listener by getPlatformInfo. */
    private static final int ACTION_GET_PROFILE = 1;

    private static UMShareAPI instance;

    /** How the platform's user answers an authorisation. */
    public enum Answer { AGREE, CANCEL, FAIL }

    /** Set by the host: the answer to the next authorisation; later ones are AGREE again. */
    public static Answer nextAnswer = Answer.AGREE;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Answer given = nextAnswer;
        nextAnswer = Answer.AGREE;
        if (given == Answer.AGREE) {
            answer(platform, ACTION_AUTHORIZE, listener);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (given == Answer.CANCEL) {
                    listener.onCancel(platform, ACTION_AUTHORIZE);
                } else {
                    listener.onError(platform, ACTION_AUTHORIZE, new IllegalStateException("authorisation refused"));
                }
            }
        });
    }

    /**
     * Unlike doOauthVerify, this never reads nextAnswer, so a profile request always answers with
     * the made-up user, or with onError for a platform userOf does not cover; the real SDK asks
     * the platform itself.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_GET_PROFILE, listener);
    }

    /** No platform app is started, so there is no result to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> user;
                try {
                    user = userOf(platform);
                } catch (RuntimeException | JSONException e) {
                    listener.onError(platform, action, e);
                    return;
                }
                listener.onComplete(platform, action, user);
            }
        });
    }

    /**
     * The stand-in user of a platform. Its gender is not known: WeChat's "sex" is "0" and QQ's
     * "gender" is empty.
     */
    private static Map<String, String> userOf(SHARE_MEDIA platform) throws JSONException {
        String name = platform.name().toLowerCase(Locale.ROOT);
        String id = name + "-openid";
        String nick = name + " user";
        String picture = "http://" + name + ".example/avatar/" + id + ".png";
        Map<String, String> user = new HashMap<>();
        switch (platform) {
            case WEIXIN:
                user.put("openid", id);
                user.put("nickname", nick);
                user.put("headimgurl", picture);
                user.put("sex", "0");
                break;
            case SINA:
                JSONObject result = new JSONObject();
                result.put("idstr", id);
                result.put("screen_name", nick);
                result.put("profile_image_url", picture);
                user.put("result", result.toString());
                break;
            case QQ:
                user.put("openid", id);
                user.put("screen_name", nick);
                user.put("profile_image_url", picture);
                user.put("gender", "");
                break;
            default:
                throw new UnsupportedOperationException(platform + " has no sign-in");
        }
        return user;
    }
}
