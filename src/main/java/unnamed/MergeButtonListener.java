package unnamed;

import android.view.View;
import android.widget.Toast;

import java.io.File;

import com.evnonex.audiovideomix.MainActivity;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Merge button: asks for audio until a merge has saved a video; then it shows the start ad when
 * it has loaded and tells where the merged video was saved.
 */
public class MergeButtonListener implements View.OnClickListener {
	private final MainActivity activity;

	public MergeButtonListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A null path and a file no longer on disk both count as no merge yet; a rejected audio
		// leaves no file.
		if (activity.mergedVideoPath == null || !new File(activity.mergedVideoPath).exists()) {
			Toast.makeText(activity.getApplicationContext(), "Please add audio first...", Toast.LENGTH_SHORT).show();
			return;
		}
		InterstitialAd startInterstitialAd = MainActivity.getStartInterstitialAd(activity);
		// The ad shows only if it has loaded; otherwise the toast comes alone, without waiting.
		if (startInterstitialAd.isLoaded()) {
			startInterstitialAd.show();
		}
		Toast.makeText(activity.getApplicationContext(), "Video saved at " + activity.mergedVideoPath,
				Toast.LENGTH_LONG).show();
	}
}
