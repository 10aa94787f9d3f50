/*
 * Shows a chosen video as a square preview, lets the user pick an audio file, turns the returned
 * Uri into a filesystem path, and starts AddAudioTask to write a new mp4 under the app's output
 * folder. onCreate installs the ffmpeg binary, sizes the layout from the screen width, reads the
 * video path from the launching intent, and attaches listener objects that each receive this
 * activity. Those listeners and the task reach the private fields through the static accessors
 * below. onActivityResult reads the audio duration, names the output file, starts the task and
 * sets playbackMode to 1, so startVideoPlayer then plays the merged file instead of the source. On
 * back, the merged file is handed to the media scanner.
 */
package com.evnonex.audiovideomix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.androidffmpeg.FfmpegAndroid;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.net.URLDecoder;

import unnamed.AddAudioTask;
import unnamed.AudioButtonListener;
import unnamed.FilePathResolver;
import unnamed.MediaScanListener;
import unnamed.MergeButtonListener;
import unnamed.PlayClickListener;
import unnamed.VideoCompletionListener;
import unnamed.VideoErrorListener;

public class MainActivity extends Activity  {
	
	private Context appContext;
	/**
	 * Build.VERSION.SDK_INT, captured once in onCreate; onActivityResult and scanMediaFile branch
	 * on it.
	 */
	private int sdkVersion;
	/**
	 * Preview frame of the source video, later replaced by a frame of the merged output once a
	 * merge starts.
	 */
	private Bitmap thumbnail;
	
	public VideoView videoView;
	public Button playButton ;
	public ImageView thumbnailView;
	Button mergeButton;
	Button audioButton;
	public File outputFolder;
	RelativeLayout videoContainer;
	MediaController mediaController;
	int screenHeight,screenWidth;
	/**
	 * Both in whole seconds, truncated from the millisecond metadata value.
	 */
	public int videoDuration,audioDuration;
	/**
	 * 0 makes startVideoPlayer play videoPath; any other value plays mergedVideoPath.
	 */
	public int playbackMode=0;
	
	public FfmpegAndroid ffmpeg;
	
	private InterstitialAd exitInterstitialAd;
	private InterstitialAd startInterstitialAd;
	AdRequest exitAdRequest;
	AdRequest startAdRequest;
	
	private String videoPath;
	private String audioPath;
	private String outputVideoPrefix = Environment.getExternalStorageDirectory()+"/AddAudioToVideo/VideoWithAudio";
	private Uri pickedUri;

	/**
	 * Fixed scratch locations at the external storage root, exposed through static getters; only
	 * concatenatedAudioPath has a setter.
	 */
	private String trimmedAudioPath = Environment.getExternalStorageDirectory()+"/trimmedaudio.aac";
	private String concatenatedAudioPath = Environment.getExternalStorageDirectory()+"/concatenate.aac";
	private String convertedAudioPath = Environment.getExternalStorageDirectory()+"/converted.mp3";
	/**
	 * Stays null until a merge is started in onActivityResult; onBackPressed scans whatever it
	 * holds.
	 */
	public String mergedVideoPath=null;
	private String scanPath;
	
	public MainActivity() {
	}
	
	/**
	 * Static accessors take the activity as an argument so code holding a MainActivity reference
	 * can read or replace these private fields.
	 */
	public static InterstitialAd getStartInterstitialAd(MainActivity mainActivity)
	{
		return mainActivity.startInterstitialAd;
	}
	
	public static Context getAppContext(MainActivity mainActivity) {
		return mainActivity.appContext;
	}

	public static void setThumbnail(MainActivity mainActivity,Bitmap bitmap) {
		mainActivity.thumbnail = bitmap;
	}

	public static Bitmap getThumbnail(MainActivity mainActivity) {
		return mainActivity.thumbnail;
	}

	public static String getVideoPath(MainActivity mainActivity) {
		return mainActivity.videoPath;
	}

	public static void setAudioPath(MainActivity mainActivity,String path) {
		mainActivity.audioPath = path;
	}
	
	public static String getAudioPath(MainActivity mainActivity) {
		return mainActivity.audioPath;
	}

	public static String getOutputVideoPrefix(MainActivity mainActivity) {
		return mainActivity.outputVideoPrefix;
	}

	public static String getTrimmedAudioPath(MainActivity mainActivity) {
		return mainActivity.trimmedAudioPath;
	}

	public static void setConcatenatedAudioPath(MainActivity mainActivity,String path) {
		mainActivity.concatenatedAudioPath =path;
	}
	
	public static String getConcatenatedAudioPath(MainActivity mainActivity) {
		return mainActivity.concatenatedAudioPath;
	}

	public static String getConvertedAudioPath(MainActivity mainActivity) {
		return mainActivity.convertedAudioPath;
	}

	@SuppressLint("NewApi")
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Binary installation for ffmpeg utiliy.
		ffmpeg = new FfmpegAndroid();
		// Runs before any listener is attached, so the binary is installed before any button press
		// can reach ffmpeg.
		ffmpeg.installBinary(this);
		
		// creating output folder
		File file=new File(Environment.getExternalStorageDirectory()+"/AddAudioToVideo/");
		// mkdir creates only this one level under the storage root; outputVideoPrefix points
		// inside it, so merged files depend on it existing.
		if(!file.exists()) file.mkdir();	    
		
		//device screen info
		Display screen = getWindowManager().getDefaultDisplay();
		screenHeight=screen.getHeight();
		screenWidth = screen.getWidth();
		
		//static context access
		appContext = this;
		// api version check
		sdkVersion=Build.VERSION.SDK_INT;
		
		//ads
		exitInterstitialAd = new InterstitialAd(this);
		exitInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
		
		startInterstitialAd = new InterstitialAd(this);
		startInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
		
		
		exitAdRequest = new AdRequest.Builder().build();
		startAdRequest = new AdRequest.Builder().build();
	
		exitInterstitialAd.loadAd(exitAdRequest);
		
		videoContainer=(RelativeLayout) findViewById(R.id.relativelayout);
		// Height is set from the width too, making the container square, e.g. 1080 × 1080 on a
		// 1080-pixel-wide screen.
		videoContainer.getLayoutParams().height=screenWidth;
		videoContainer.getLayoutParams().width=screenWidth;
		
		videoPath=getIntent().getStringExtra("videopath");	//VIDEO path from previous activity.
		
		// createVideoThumbnail returns null when no frame can be read from the path.
		thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);		//creating thumbnail from video.
		thumbnailView=(ImageView) findViewById(R.id.thumbmnailview);
		// The thumbnail is stretched to the same square as the container and centred in it.
		RelativeLayout.LayoutParams relativeParams=new LayoutParams(screenWidth, screenWidth);
		relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		thumbnailView.setLayoutParams(relativeParams);
        thumbnailView.setImageBitmap(thumbnail);
		
        //getting duration of video.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);
        String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);    
        // Metadata duration is a millisecond string; "65432" becomes 65 seconds. A missing value
        // makes parseInt throw here, before any catch.
        videoDuration=Integer.parseInt(duration)/1000;
        try { mmr.release(); } catch (Exception e) { }	// release() throws IOException since API 29.
        
        videoView=(VideoView)findViewById(R.id.videoplay);
        
        videoView=(VideoView)findViewById(R.id.videoplay);
	    
	    
        // A null thumbnail makes getWidth throw a NullPointerException, which lands in the catch
        // below, so an unreadable video shows the toast and closes the activity.
        try
        {
        	if(thumbnail.getWidth()>thumbnail.getHeight())		//landscape videos fill the square container, centered.
        	{
        		RelativeLayout.LayoutParams videoParams=new LayoutParams(screenWidth,screenWidth);
        		videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		    	videoView.setLayoutParams(videoParams); 
        		// The video stays hidden in both branches; the thumbnail stands in for it until
        		// playback starts. Portrait videos keep the layout parameters from the XML.
        		videoView.setVisibility(View.INVISIBLE);
        	}
        	else
        		videoView.setVisibility(View.INVISIBLE);
           
        }
        catch(Exception e)
        {
        	Toast.makeText(getApplicationContext(), "Corroupted file...", Toast.LENGTH_LONG).show();
        	finish();
        }
	    
	    
	    playButton =(Button) findViewById(R.id.play);
	    playButton.setOnClickListener(new PlayClickListener(this));
	    
	    
	    videoView.setOnErrorListener(new VideoErrorListener(this));
	    
		audioButton=(Button) findViewById(R.id.audiobutton);
		// Each button gets half the screen width, e.g. 540 px on a 1080-pixel screen.
		audioButton.getLayoutParams().width=screenWidth/2;
		audioButton.setOnClickListener(new AudioButtonListener(this));
		
		mergeButton=(Button) findViewById(R.id.mergebutton);
		mergeButton.getLayoutParams().width=screenWidth/2;
		mergeButton.setOnClickListener(new MergeButtonListener(this));

		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		
	}		//onCreate

	public static void startVideoPlayerFor(MainActivity mainActivity) {
		mainActivity.startVideoPlayer();
	}
	
	/**
	 * A new MediaController is attached on each call, then the file chosen by playbackMode is
	 * loaded and started.
	 */
	private void startVideoPlayer() {
		   mediaController = new MediaController(this);
		   videoView.setMediaController(mediaController);
		   if(playbackMode==0)
			   videoView.setVideoPath(videoPath);
		   else
			   videoView.setVideoPath(mergedVideoPath);
		   videoView.start();
	}
 
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		
		// Only request code 1 is handled; every other result, or a non-OK result, goes straight to
		// super.
		if (requestCode == 1) 
	    {
	        if (resultCode == RESULT_OK) 
	        { 
	        	try
	        	{
	        		pickedUri= data.getData();
	        		
	        		if(sdkVersion >= Build.VERSION_CODES.KITKAT)
	        		{		
	        			// intent filtering 
			        	if((!pickedUri.toString().endsWith("mp3") && 
			        			!pickedUri.toString().endsWith("MP3") && 
			        			!pickedUri.toString().endsWith(".aac") && 
			        			!pickedUri.toString().endsWith(".AAC")) && 
			        			!pickedUri.toString().endsWith(".wav")&&
			        			!pickedUri.toString().endsWith(".WAV")	) 
			        	{
			        		// In this branch the Uri does not end in an audio extension, so file
			        		// Uris reach the "Unsupported format" toast and content Uris go to
			        		// FilePathResolver.
			        		if(pickedUri.toString().startsWith("file"))
			        		{
				        		if(pickedUri.toString().endsWith(".mp3") || pickedUri.toString().endsWith(".MP3") || pickedUri.toString().endsWith(".wav") || pickedUri.toString().endsWith(".WAV") ||pickedUri.toString().endsWith(".aac") || pickedUri.toString().endsWith(".AAC"))
				        		{
				        			audioPath =FilePathResolver.getPath(appContext, pickedUri);
				        			
				        		} 
				        		else
				        		{
				        			Toast.makeText(getApplicationContext(), "Unsupported format...", Toast.LENGTH_SHORT).show();
				        			return;
				        		}
			        		}
			        		else
				        	{
				        		audioPath =FilePathResolver.getPath(appContext, pickedUri);
				        	}
			        	
			        		
			        	} 
			        	else 
			        	{ 
			        		// For these provider authorities the code treats everything after the
			        		// authority as a URL-encoded file path, so it strips the prefix and
			        		// decodes the rest.
			        		if(pickedUri.toString().startsWith("content://com.estrongs.files"))// for ES file browser 
			        		{	
			        			audioPath=URLDecoder.decode(pickedUri.toString().replace("content://com.estrongs.files", ""));
				            } 
				            else if(pickedUri.toString().startsWith("content://fm.clean"))// for file manager 
				            {	
				            	if(pickedUri.toString().endsWith("mp3") || 
		        			           	pickedUri.toString().endsWith("MP3") || 
		        			           	pickedUri.toString().endsWith(".aac") || 
		        			           	pickedUri.toString().endsWith(".AAC") || 
		        			           	pickedUri.toString().endsWith(".wav") ||
		        			           	pickedUri.toString().endsWith(".WAV")) 
			        	        	{
					            		audioPath=URLDecoder.decode(pickedUri.toString().replace("content://fm.clean/document", ""));
					            	}
				            }
				            else if(pickedUri.toString().startsWith("content://com.topnet999.android.filemanager"))
				            {
				            	if(pickedUri.toString().endsWith("mp3") || 
			        			           	pickedUri.toString().endsWith("MP3") || 
			        			           	pickedUri.toString().endsWith(".aac") || 
			        			           	pickedUri.toString().endsWith(".AAC") || 
			        			           	pickedUri.toString().endsWith(".wav") ||
			        			           	pickedUri.toString().endsWith(".WAV")) 
			        	        {
				            		audioPath=URLDecoder.decode(pickedUri.toString().replace("content://com.topnet999.android.filemanager", ""));
				            	}
				            }
				            else
				            {
				            	audioPath =FilePathResolver.getPath(appContext, pickedUri);
				            }
			        	}
	        		}
	        		else
	        		{
	        			if(pickedUri.toString().startsWith("file://"))
		        		{
		        			String[] arraypath= pickedUri.toString().split("//");
		        			String schemePart = arraypath[0];
		        			Log.i("part1>>>>>>>>>>", schemePart);
		        			System.out.println("---"+schemePart.toString());
		        			String pathPart= arraypath[1];
		        			Log.i("part2>>>>>>>>>>", pathPart);
		        			System.out.println("---"+pathPart.toString());
		        			String mainPath="/"+pathPart.substring(pathPart.indexOf("/")+1);
		        			audioPath=mainPath;
		        		}
		        		else
		        		{
		        			audioPath =FilePathResolver.getPath(appContext, pickedUri);
		        		}
	        		}
		        	
		        	// A null path passes the first test but fails the null test, so it reaches the
		        	// "Format not supported" toast.
		        	if(audioPath!=""  && audioPath!=null) 
		        	{		        		
				    	// A ".3gp" or ".avi" video with ".mp3" audio; every other pick has its audio
				    	// format checked below.
				    	if((videoPath.endsWith(".3gp") || 
				    	   videoPath.endsWith(".3GP") || 
				    	   videoPath.endsWith(".avi") ||
				    	   videoPath.endsWith(".AVI")) && 
				    	   (audioPath.endsWith(".mp3") || audioPath.endsWith(".MP3"))
				    	   ) 
				    	{
				    			// Decoding turns percent escapes and '+' into plain characters,
				    			// e.g. "My%20Song.mp3" becomes "My Song.mp3". The retriever needs
				    			// the real on-disk name.
				    			audioPath=URLDecoder.decode(audioPath);
				    			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				                mmr.setDataSource(audioPath);
				                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);    
				                // Same millisecond-to-second truncation as the video duration. A
				                // file without duration metadata throws from parseInt, and the
				                // outer catch reports it.
				                audioDuration=Integer.parseInt(duration)/1000;
				                mmr.release();
				                // The output name is the prefix, then the wall-clock time in
				                // milliseconds, then ".mp4", so names do not repeat across app
				                // sessions.
				                mergedVideoPath=outputVideoPrefix+System.currentTimeMillis()+".mp4";
				                // The task is started with the video path and then the output path
				                // as its two arguments.
				                mergeAudioAndVideo(videoPath,audioPath,mergedVideoPath);	 
				                // From here on the play button plays the merged output rather than
				                // the source video.
				                playbackMode=1;
				                
				                // The merged file's frame becomes the VideoView background, so the
				                // preview shows the new output until playback starts.
				                thumbnail = ThumbnailUtils.createVideoThumbnail(mergedVideoPath, MediaStore.Video.Thumbnails.MINI_KIND);
								BitmapDrawable bitmapDrawable = new BitmapDrawable(thumbnail);
								videoView.setBackgroundDrawable(bitmapDrawable);
				                playButton.setVisibility(View.VISIBLE);
				    	}
                	    else 
                	    {
                	    	if(audioPath.endsWith(".mp3") || 
                	    			audioPath.endsWith(".MP3") ||
                	    			audioPath.toString().endsWith(".wav") ||
                	    			audioPath.toString().endsWith(".WAV") ||
                	    			audioPath.toString().endsWith(".aac") ||
                	    			audioPath.toString().endsWith(".AAC")) 
                	    	{
				    			audioPath=URLDecoder.decode(audioPath);
				    			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				                mmr.setDataSource(audioPath);
				                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);    
				                audioDuration=Integer.parseInt(duration)/1000;
				                mmr.release();
				                // Same naming and merge steps as the 3gp/avi branch, reached for
				                // any mp3, wav or aac audio.
				                mergedVideoPath=outputVideoPrefix+System.currentTimeMillis()+".mp4";
				                mergeAudioAndVideo(videoPath,audioPath,mergedVideoPath);	 
				                playbackMode=1;

				                thumbnail = ThumbnailUtils.createVideoThumbnail(mergedVideoPath, MediaStore.Video.Thumbnails.MINI_KIND);
								BitmapDrawable bitmapDrawable = new BitmapDrawable(thumbnail);
								videoView.setBackgroundDrawable(bitmapDrawable);
				                playButton.setVisibility(View.VISIBLE);
				    	    } 
                	    	else 
                	    	{
                	    		// Returns before super.onActivityResult, so in this case super is
                	    		// not called.
                	    		Toast.makeText(getApplicationContext(), "Unsupported format...", Toast.LENGTH_LONG).show();
                	    		return;
                	    	}
                	    	
				    	}   
		        	} 
		        	else 
		        	{
		        		Toast.makeText(getApplicationContext(), "Format not supported...", Toast.LENGTH_LONG).show();
		        	}
			        	
	        	}
	        	catch(Exception e)
	        	{
	        		e.printStackTrace();
	        		Toast.makeText(getApplicationContext(), "Format not supported...", Toast.LENGTH_LONG).show();
	        	}
	        }
	    }
		// Reached for every request code except the early returns on unsupported formats.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void mergeAudioAndVideo(String videoPath, String audioPath,String outputPath) {
		// A new task object per merge; the second constructor argument is passed as null.
		AddAudioTask mergeAudioAndVideo=new AddAudioTask(this, null);
		mergeAudioAndVideo.execute(videoPath,outputPath);
	}

	@Override
	public void onBackPressed() {
		
		// The exit ad is shown only if it has finished loading; otherwise back proceeds without
		// it.
		if(exitInterstitialAd.isLoaded()) 
		{
			exitInterstitialAd.show();
			
	        	
		}
		// The merged video, if there is one, is scanned once more.
		scanPath=mergedVideoPath;
		try
		{
			// If no merge happened, scanPath is null and new File(null) throws a
			// NullPointerException; the catch absorbs it so the activity still closes.
			scanMediaFile(scanPath);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		super.onBackPressed();
	}
	
	/**
	 * Does nothing when the file is missing. Above JELLY_BEAN_MR2 (API 18) it uses
	 * MediaScannerConnection, with MediaScanListener receiving callbacks, and also broadcasts
	 * ACTION_MEDIA_SCANNER_SCAN_FILE in both blocks. On API 18 and below it broadcasts
	 * ACTION_MEDIA_MOUNTED for the whole external storage root.
	 */
	public void scanMediaFile(String path)
	{
		
	    File file = new File(path);
	    if(file.exists())
	    {
	    	if(sdkVersion>Build.VERSION_CODES.JELLY_BEAN_MR2)
		    {
		    	MediaScannerConnection.scanFile(MainActivity.this, new String[] { file.toString() }, null,new MediaScanListener(this));
		    	
		    	Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    		Uri contentUri = Uri.fromFile(file);
	    		scanIntent.setData(contentUri);
	    		sendBroadcast(scanIntent);
			}
		    if(sdkVersion<=Build.VERSION_CODES.JELLY_BEAN_MR2) 
			{
			    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			} 
		    else 
		    {
		    	Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    		Uri contentUri = Uri.fromFile(new File(file.toString()));
	    		scanIntent.setData(contentUri);
	    		sendBroadcast(scanIntent);		     
			}
	    	
	    }
	    
	}
	
	@Override
		protected void onResume() {
			// Each return to the foreground resets to the thumbnail-and-play-button state with the
			// video hidden, whatever was playing before.
			videoView.setVisibility(View.INVISIBLE);
			thumbnailView.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.VISIBLE);
			super.onResume();
		}
	
	@Override
	protected void onStart() {
		// The start ad is requested again on each onStart with the same request object;
		// getStartInterstitialAd exposes it to other classes.
		startInterstitialAd.loadAd(startAdRequest);
				super.onStart();
	}
	
	@Override
	protected void onStop() {
		// Pauses instead of stopping, so playback position is kept while the activity is not
		// visible.
		if(videoView.isPlaying())
			videoView.pause();
		super.onStop();
	}
}		//MainActivity
