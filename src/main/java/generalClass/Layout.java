/*
 * Builds and shows the SDK's dialogs on whatever activity GameSDK holds at the moment of each
 * call, so GameSDK.setActivity must have run first, and calls belong on the main thread. Only the
 * loading dialog is kept in a field; the status and web-page dialogs are shown and forgotten.
 * Their texts come from GameSDK.getMessage by key.
 */
package generalClass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The SDK's dialogs, shown on the activity GameSDK currently holds: the loading dialog while a
 * request runs, a request's status and message, and a web page (agreement, customer service).
 */
public class Layout {

	private ProgressDialog loadingDialog;

	public Layout(){
	}

	private Activity getActivity(){
		return GameSDK.getInstance().getActivity();
	}

	private String getMessage(String key){
		return GameSDK.getInstance().getMessage(key);
	}

	public void showLoadingDialog(){
		// A second call while the dialog is showing keeps the first one, so the single reference
		// stays the one that dismissLoadingDialog closes.
		if(loadingDialog != null && loadingDialog.isShowing()) return;
		loadingDialog = new ProgressDialog(getActivity());
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	public void dismissLoadingDialog(){
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		// Cleared even when the dialog is already hidden, so the next showLoadingDialog builds a
		// fresh dialog on the current activity.
		loadingDialog = null;
	}

	public void addRequestDialog(String status, String message){
		new AlertDialog.Builder(getActivity())
				.setMessage(getMessage("status") + ":" + status + "  " + getMessage("message") + ":  " + message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	public void addWebView(String urlKey, String topicKey, String anchor){
		WebView webView = new WebView(getActivity());
		webView.setWebViewClient(new WebViewClient());
		// The anchor is appended as it is; an empty anchor opens the page at the key's URL.
		webView.loadUrl(getMessage(urlKey) + anchor);
		new AlertDialog.Builder(getActivity())
				.setTitle(getMessage(topicKey))
				.setView(webView)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
