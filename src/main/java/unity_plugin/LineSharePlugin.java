/*
 * Game callbacks for a LINE share's success, cancel or error.
 */
package unity_plugin;

public interface LineSharePlugin {
    void onSuccess(String code, String msg);

    void onCancel();

    void onError(String code, String msg);
}
