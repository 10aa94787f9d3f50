package unnamed;

import android.view.View;
import android.widget.Toast;

import com.evnonex.audiovideomix.MainActivity;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Merge button: asks for audio before any merge; after one, shows the start ad when it has
 * loaded and tells where the merged video was saved.
 */
public class MergeButtonListener implements View.OnClickListener {
	private final MainActivity activity;

	public MergeButtonListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.mergedVideoPath == null) {
			Toast.makeText(activity.getApplicationContext(), "Please add audio first...", Toast.LENGTH_SHORT).show();
			return;
		}
		InterstitialAd startInterstitialAd = MainActivity.getStartInterstitialAd(activity);
		if (startInterstitialAd.isLoaded()) {
			startInterstitialAd.show();
		}
		Toast.makeText(activity.getApplicationContext(), "Video saved at " + activity.mergedVideoPath,
				Toast.LENGTH_LONG).show();
	}
}
