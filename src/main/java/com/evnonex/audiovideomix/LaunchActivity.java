/*
 * Runs the launch screen of a video flow: it goes fullscreen, prepares an ffmpeg helper, shows a
 * web page in a WebView when a network is connected, and loads a native ad into a sized container.
 * The picked video comes back through onActivityResult with request code 2. There its file path is
 * resolved, its duration is read and its extension is checked before the path is handed to
 * MainActivity under the extra "videopath". Listener classes in another package reach private
 * state through static accessors, notably the canProceed flag, which onResume and each video
 * result set back to true. A back press opens a custom exit dialog whose buttons this activity
 * handles as its own click listener.
 */
package com.evnonex.audiovideomix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.androidffmpeg.FfmpegAndroid;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import external.sdk.core.init.StartupHook;

import java.io.File;
import java.net.URLDecoder;

import unnamed.FilePathResolver;
import unnamed.AdWebViewClient;
import unnamed.StartClickListener;
import unnamed.GalleryClickListener;
import unnamed.LaunchAdListener;

public class LaunchActivity extends Activity implements View.OnClickListener {

    public ImageButton startButton;
    public int sdkLevel;
    /**
     * Page loaded into webView, only when hasInternetConnection reports a connected network.
     */
    public String adUrl = "http://ads.example/BadgeAd/Android/startadsnew.php?id=com.evnonex.audiovideomix";
    public WebView webView;
    public LayoutInflater layoutInflater;
    private ScrollView scrollView;
    private LinearLayout layoutGallery;
    private int screenWidth, screenHeight;
    private Context context;
    private int sdkVersion;
    /**
     * Cache version compared with the "counter" value stored in default SharedPreferences by
     * clearOldCache.
     */
    private int counter = 1;
    private FfmpegAndroid ffmpeg;
    private NativeAd nativeAd;
    private AdChoicesView adChoicesView;
    private LinearLayout adLayout;
    private Uri selectedVideoUri;
    private String durationt;
    String videopath;
    private long milliSecond;
    private int duration;
    private LinearLayout nativeAdContainer;
    /**
     * Holds the container's own params object, so setting its height in setupAdContainer changes
     * the container directly.
     */
    static ViewGroup.LayoutParams nativeAdLayoutParams;
    private boolean canProceed = true;

    // Accessors used by the listener classes
    public static Context getContext(LaunchActivity activity) {
        return activity.context;
    }

    public static NativeAd getNativeAd(LaunchActivity activity) {
        return activity.nativeAd;
    }

    public static void setAdChoicesView(LaunchActivity activity, AdChoicesView adChoicesView) {
        activity.adChoicesView = adChoicesView;
    }

    public static AdChoicesView getAdChoicesView(LaunchActivity activity) {
        return activity.adChoicesView;
    }

    public static void setAdLayout(LaunchActivity activity, LinearLayout adLayout) {
        activity.adLayout = adLayout;
    }

    public static LinearLayout getAdLayout(LaunchActivity activity) {
        return activity.adLayout;
    }

    public static LinearLayout getLayoutGallery(LaunchActivity activity) {
        return activity.layoutGallery;
    }

    public static LinearLayout getNativeAdContainer(LaunchActivity activity) {
        return activity.nativeAdContainer;
    }

    /**
     * canProceed is written here by listener classes and reset to true by onResume and by each
     * request-code-2 result.
     */
    public static void setCanProceed(LaunchActivity activity, boolean canProceed) {
        activity.canProceed = canProceed;
    }

    public static boolean canProceed(LaunchActivity activity) {
        return activity.canProceed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartupHook.attach(this);
        // Window features must be requested before setContentView, so this and the fullscreen
        // flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.launchscreen);
        // context must be set before clearOldCache, which reads context.getCacheDir().
        context = this;
        sdkLevel = Build.VERSION.SDK_INT;
        ffmpeg = new FfmpegAndroid();
        try {
            clearOldCache();
        } catch (Exception e) {
        }
        // Runs after clearOldCache, so any deletion of cacheDir/ffmpeg happens before
        // installBinary is called.
        ffmpeg.installBinary(context);

        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        context = this;

        sdkVersion = Build.VERSION.SDK_INT;

       
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);
        
        startButton = (ImageButton) findViewById(R.id.start);
        
        layoutGallery = (LinearLayout) findViewById(R.id.layoutGallery);

        webView = (WebView) findViewById(R.id.webView);
        try {
            if (hasInternetConnection()) {
                ViewGroup.LayoutParams params = webView.getLayoutParams();
                // WebView height is three quarters of the screen width, e.g. 1080 px wide gives
                // 1080 * 75 / 100 = 810 px.
                int height = (screenWidth * 75 / 100);
                params.height = height;
                webView.setLayoutParams(params);
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setUseWideViewPort(true);
                webView.loadUrl(adUrl);
                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.setVisibility(View.VISIBLE);
                webView.setWebViewClient(new AdWebViewClient(this));
            } else {
                webView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Do Nothing! App will continue to run.
        }

        // Must follow the screenHeight read above, because the container height is derived from
        // screenHeight / 3.
        setupAdContainer();

        startButton.setOnClickListener(new StartClickListener(this));

        layoutGallery.setOnClickListener(new GalleryClickListener(this));
    }

    private void clearOldCache() {
        SharedPreferences filterPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // A missing key reads as 0, so on a first run 0 < 1 and the cached ffmpeg file is deleted
        // once.
        int oldVersion = filterPreferences.getInt("counter", 0);

        if (oldVersion == counter)

        {

        } else {
            // The file is removed and the new counter stored only when the stored value is lower;
            // an equal or higher stored value leaves both untouched.
            if (oldVersion < counter) {

                File f = new File(context.getCacheDir(), "ffmpeg");
                if (f.exists())
                    f.delete();

                SharedPreferences.Editor editor = filterPreferences.edit();
                editor.putInt("counter", counter);
                // commit writes synchronously, so the new counter is saved before onCreate goes
                // on.
                editor.commit();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode is not checked; a null data Intent is the only guard for the picked-video
        // path.
        if (requestCode == 2 && data != null) {

            try {

                canProceed = true;
                selectedVideoUri = data.getData();

                if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                    try {
                        videopath = FilePathResolver.getPath(context, selectedVideoUri);
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        mmr.setDataSource(videopath);
                        durationt = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        mmr.release();
                        // A null or non-numeric duration makes parseInt throw, which lands in the
                        // catch below and shows the "Corroupted file" toast.
                        milliSecond = Integer.parseInt(durationt);
                        // Integer division drops the fraction, so a 999 ms clip gives duration 0
                        // and is rejected as not supported.
                        duration = (int) (milliSecond / 1000);

                        if ((duration == 0)) {
                            Toast.makeText(getApplicationContext(), "File not supported....",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Plain suffix match with no dot and only all-lower or all-upper case,
                            // so "clip.Mp4" is rejected while "clip.MP4" passes.
                            if ((videopath.endsWith("mp4"))
                                    || (videopath.endsWith("MP4"))
                                    || (videopath.endsWith("avi"))
                                    || (videopath.endsWith("AVI"))
                                    || (videopath.endsWith("wmv"))
                                    || (videopath.endsWith("WMV"))
                                    || (videopath.endsWith("flv"))
                                    || (videopath.endsWith("FLV"))
                                    || (videopath.endsWith("3gp")) || (videopath.endsWith("3GP"))) {

                                Intent i1 = new Intent(this, MainActivity.class);
                                i1.putExtra("videopath", videopath);
                                startActivity(i1);
                            } else {
                                Toast.makeText(getApplicationContext(), "Video format not supported...",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Corroupted file...",
                                Toast.LENGTH_SHORT).show();
                    }

                } else if (sdkVersion < Build.VERSION_CODES.KITKAT) {
                    try {

                        if (selectedVideoUri.toString().startsWith("file://")) {
                            String[] parts = selectedVideoUri.toString().split("//");

                            String part1 = parts[0];
                            Log.i("part1>>>>>>>>>>", part1);
                            System.out.println("---" + part1.toString());
                            String part2 = parts[1];

                            Log.i("part2>>>>>>>>>>", part2);
                            System.out.println("---" + part2.toString());
                            videopath = URLDecoder.decode("/" + part2.substring(part2.indexOf("/") + 1));

                        } else {
                            videopath = FilePathResolver.getPath(context, selectedVideoUri);
                        }
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        mmr.setDataSource(videopath);
                        durationt = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        mmr.release();
                        milliSecond = Integer.parseInt(durationt);
                        duration = (int) (milliSecond / 1000);

                        if ((duration == 0)) {
                            Toast.makeText(getApplicationContext(), "File not supported...",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            if ((videopath.endsWith("mp4"))
                                    || (videopath.endsWith("MP4"))
                                    || (videopath.endsWith("avi"))
                                    || (videopath.endsWith("AVI"))
                                    || (videopath.endsWith("wmv"))
                                    || (videopath.endsWith("WMV"))
                                    || (videopath.endsWith("flv"))
                                    || (videopath.endsWith("FLV"))
                                    || (videopath.endsWith("3gp")) || (videopath.endsWith("3GP"))) {

                                Intent i1 = new Intent(this, MainActivity.class);
                                i1.putExtra("videopath", videopath);
                                startActivity(i1);
                            } else {
                                Toast.makeText(getApplicationContext(), "Video format not supported...",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Corroupted file...",
                                Toast.LENGTH_SHORT).show();
                    }

                }

            } catch (Exception e) {
            }

        }
        // Request code 5 closes this activity whatever its resultCode or data.
        if (requestCode == 5) {
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is consumed; auto-repeat events from a held key go to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    
    private void showExitDialog() {
    	 LayoutInflater inflater = getLayoutInflater();
         View alertLayout = inflater.inflate(R.layout.customdialog, null);
 		final AlertDialog b = new AlertDialog.Builder(LaunchActivity.this).create();
 		// Zero spacing lets the inflated layout fill the dialog with no extra padding; touching
 		// outside cancels it.
 		b.setView(alertLayout, 0, 0, 0, 0);
 		b.setCanceledOnTouchOutside(true);
         
      
         Button btnExit = (Button) alertLayout.findViewById(R.id.btnExit);
         Button btnOk = (Button) alertLayout.findViewById(R.id.btnOk);
 		
 		
 		// Both buttons route to onClick below, which tells them apart by view id.
 		btnExit.setOnClickListener(this);
 		btnOk.setOnClickListener(this);
 		b.show();
    }
     
    
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnExit:
			finish();
			break;

		case R.id.btnOk:
			// Opens a store search through openUrl, which does nothing but show a toast when no
			// network is connected, and then the activity finishes either way.
			openUrl("market://search?q=pub:Example Studio");
			finish();
			break;

		}
	}
    
    /**
     * Lets listener classes outside this class open a link through the private openUrl and its
     * connectivity check.
     */
    public static void openUrlInActivity(LaunchActivity activity, String url) {
        activity.openUrl(url);
    }

    private void openUrl(String link) {

        if (hasInternetConnection()) {
            try {
                // A failure to start the viewer, such as no app handling the Uri, is swallowed.
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                startActivity(intent);
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(getApplicationContext(),
                    "Please Check Internet Connection..", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a missing service, a null list or any
     * exception gives false.
     */
    private boolean hasInternetConnection() {

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
                if (netInfo != null) {
                    for (int i = 0; i < netInfo.length; i++) {
                        if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    protected void onResume() {
        // Restores the launch controls and the proceed flag each time the activity returns to the
        // foreground, whatever state was left before.
        startButton.setEnabled(true);
        layoutGallery.setEnabled(true);
        canProceed = true;
        super.onResume();
    }

    /**
     * Fills the ad view's title, body, call-to-action and icon from the loaded ad, then sizes the
     * media view from the cover image's aspect ratio.
     */
    public static void bindNativeAd(NativeAd nativeAd, View adView, Context context) {
        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.nativeAdMedia);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        int width = adCoverImage.getWidth();
        int height = adCoverImage.getHeight();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // Scales the cover to the full screen width, e.g. a 1200x628 cover on a 1080 px wide
        // screen gives 1080 / 1200 * 628 = 565 px.
        int newHeight = (int) ((double) screenWidth / width * height);
        // Caps the media height at a third of the screen, e.g. 1920 / 3 = 640, so the 565 px above
        // is kept.
        newHeight = Math.min(newHeight, screenHeight / 3);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, newHeight);
        nativeAdMedia.setLayoutParams(layoutParams);
        nativeAdMedia.setNativeAd(nativeAd);

        // Wire up the ad view with the native ad so the whole view is clickable
        nativeAd.registerViewForInteraction(adView);
    }

    private void loadNativeAd() {
        nativeAd = new NativeAd(this, "YOUR_PLACEMENT_ID");

        // Set a listener to get notified on changes or when the native ad is clicked
        nativeAd.setAdListener(new LaunchAdListener(this));

        // Request an ad
        nativeAd.loadAd();
    }

    void setupAdContainer() {
        nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
        nativeAdLayoutParams = nativeAdContainer.getLayoutParams();
        int dp = LaunchActivity.dpToPx(50);
        int aspectRatio = screenHeight / 3;
        // Sums the fixed parts around a media area of screenHeight / 3, e.g. at density 3 and a
        // 1920 px screen: 150 + 640 + 75 + 15 = 880 px.
        int height = dp + aspectRatio + dp / 2 + 15;
        nativeAdLayoutParams.height = height;
        // layoutInflater is public, where code outside this class can reach it.
        layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadNativeAd();
    }

    public static int dpToPx(int dp) {
        // Uses the system display density and truncates, e.g. 50 dp at density 2.625 gives 131.25,
        // stored as 131 px.
        int px = (int) (dp * Resources.getSystem().getDisplayMetrics().density);
        return px;
    }

}
