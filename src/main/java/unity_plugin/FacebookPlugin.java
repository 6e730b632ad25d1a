/*
 * Game callbacks for a Facebook share: success, cancel, or an error given as an exception or as
 * text.
 */
package unity_plugin;

import com.facebook.FacebookException;
import com.facebook.share.Sharer;

public interface FacebookPlugin {
    interface share {
        void onSuccess(Sharer.Result result);

        void onCancel();

        void onError(FacebookException error);

        void onError(String error);
    }
}
