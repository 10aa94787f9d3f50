package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evnonex.audiovideomix.LaunchActivity;

/**
 * Opens a link tapped in the ad page through the launch screen, not inside the web view.
 */
public class AdWebViewClient extends WebViewClient {
	private final LaunchActivity activity;

	/**
	 * The activity is kept so that every tapped link can be handed to its launch screen.
	 */
	public AdWebViewClient(LaunchActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returning true stops the web view from loading the link itself, so the ad page stays shown.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		LaunchActivity.openUrlInActivity(activity, url);
		return true;
	}
}
