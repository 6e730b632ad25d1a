package channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import generalClass.GameSDK;

import unity_plugin.FacebookPlugin;
import unity_plugin.LineSharePlugin;

/**
 * Shares for the game: an image through the Facebook share dialog (result through
 * MGOFacebook's CallbackManager), or text to the LINE app.
 */
public class ShareInfo {
    private static final String LINE_PACKAGE = "jp.naver.line.android";

    private Context context;
    private String platform;
    private Bitmap thumbNail;
    private String content;
    private LineSharePlugin lineSharePlugin;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setThumbNail(Bitmap thumbNail) {
        this.thumbNail = thumbNail;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLineSharePlugin(LineSharePlugin lineSharePlugin) {
        this.lineSharePlugin = lineSharePlugin;
    }

    public void shareImage(final FacebookPlugin.share plugin) {
        Log.d("DEBUG_MSG", "share image to " + platform);
        if (thumbNail == null) {
            plugin.onError("no image to share");
            return;
        }
        SharePhoto photo = new SharePhoto.Builder().setBitmap(thumbNail).build();
        SharePhotoContent photoContent = new SharePhotoContent.Builder().addPhoto(photo).build();
        ShareDialog shareDialog = new ShareDialog((Activity) context);
        shareDialog.registerCallback(GameSDK.getInstance().getMGOFacebook().getCallbackManager(),
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        plugin.onSuccess(result);
                    }

                    @Override
                    public void onCancel() {
                        plugin.onCancel();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        plugin.onError(error);
                    }
                });
        shareDialog.show(photoContent);
    }

    public void shareToFriends() {
        Log.d("DEBUG_MSG", "share text to " + platform);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(LINE_PACKAGE);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            lineSharePlugin.onError("0", "LINE is not installed");
            return;
        }
        context.startActivity(intent);
        lineSharePlugin.onSuccess("1", "shared to LINE");
    }
}
