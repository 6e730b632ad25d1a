/*
 * Stand-in for the Facebook SDK's ShareDialog: a plain stand-in, not the real library.
 * show(content) starts the stand-in share (FacebookActivity) for result through the activity with
 * REQUEST_CODE; the result Intent ("post_id"; or "error") reaches the registered callback through
 * CallbackManager.onActivityResult.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 0xFB02;

    private final Activity activity;
    private CallbackManager callbackManager;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    public void show(SharePhotoContent content) {
        final FacebookCallback<Sharer.Result> target = callback;
        callbackManager.waitForResult(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                CallbackManager.dispatch(target, resultCode, data, new CallbackManager.Result<Sharer.Result>() {
                    @Override
                    public Sharer.Result from(Intent d) {
                        return new Sharer.Result(d.getStringExtra("post_id"));
                    }
                });
            }
        });
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putExtra("action", "share");
        intent.putExtra("photo_count", content.getPhotos().size());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
