/*
 * Receives a rewarded ad's outcome as short text messages.
 */
package callBack;

public interface RewardCallBack {

    void onSuccess(String prize);

    void onFailure(String fail);

    void onClosed(String closed);


}
