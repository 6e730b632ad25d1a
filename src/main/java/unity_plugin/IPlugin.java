package unity_plugin;

import android.content.Context;

/** The game's callback for the SDK's login, logout and settings results. */
public interface IPlugin {
    void onResult(String mgoUid, String mgoAcc, String source, String token, Context context);

    void onResult();

    void onSetting(String data);
}
