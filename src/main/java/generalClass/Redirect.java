/*
 * Routes a finished login either to the visitor fragment or back to the game.
 * redirectToLibraryGameActivity picks the path, and the CallBack it runs reports the login to
 * AppsFlyer, then hands uid, account, source and token to the game's IPlugin. Every step reads the
 * GameSDK through getGameSDK at the moment it runs, so values saved after the callback is built
 * are the ones sent.
 */
package generalClass;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syvinia.loginsdk.LoginActivity;
import com.syvinia.loginsdk.hundle.VisitorLoginFragmentHundle;

import statistic.Appsflyer;

/**
 * Moves between the login screens and, once logged in, back to the game through the IPlugin.
 * Until setGameSDK is called it works on GameSDK.getInstance().
 */
public class Redirect {

	private GameSDK gameSDK;

	public interface CallBack {
		void next();
	}

	public void setGameSDK(GameSDK gameSDK){
		this.gameSDK = gameSDK;
	}

	private GameSDK getGameSDK(){
		return gameSDK != null ? gameSDK : GameSDK.getInstance();
	}

	/**
	 * True only for the exact string "vistor"; a null login source gives false.
	 */
	public boolean isVistor(){
		return "vistor".equals(getGameSDK().getLoginFrom());
	}

	public void redirectToFragment(Fragment fragment, int containerId, String tag){
		// The held activity must be a FragmentActivity for this cast; addToBackStack lets the back
		// key return to the screen that was replaced.
		FragmentActivity activity = (FragmentActivity) getGameSDK().getActivity();
		activity.getSupportFragmentManager().beginTransaction()
				.replace(containerId, fragment, tag)
				.addToBackStack(tag)
				.commit();
	}

	public CallBack getCallback(){
		return new CallBack() {
			@Override
			public void next() {
				GameSDK sdk = getGameSDK();
				Context context = sdk.getContext();
				String uid = sdk.getMgoUid();
				String source = sdk.getSaveData("source");
				Appsflyer.getInstance().login(context, source);
				Appsflyer.getInstance().setCustomerId(uid);
				Appsflyer.getInstance().callConversionAPI(uid);
				// Runs last, after the AppsFlyer login, customer id and conversion calls.
				sdk.getIPlugin().onResult(uid, sdk.getMgoAcc(), source, sdk.getMgoToken(), context);
			}
		};
	}

	public void redirectToLibraryGameActivity(boolean finishActivity){
		GameSDK sdk = getGameSDK();
		// Visitors under layout set 1 are sent to the visitor fragment instead, and the game is
		// not told of the login here.
		if(isVistor() && MgoConfig.layoutNum == 1){
			redirectToFragment(VisitorLoginFragmentHundle.newInstance(),
					MResource.getIdByName(sdk.getContext(), "id", "content_frame"), "VisitorLoginFragmentHundle");
			return;
		}
		Activity activity = sdk.getActivity();
		// Only a login activity that is still running is finished; a call made from any other
		// activity leaves that activity open.
		if(finishActivity && activity instanceof LoginActivity && !activity.isFinishing()){
			activity.finish();
		}
		getCallback().next();
	}
}
