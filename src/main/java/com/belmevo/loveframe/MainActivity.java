/*
 * Runs a landscape camera screen that lays a decorative frame over the live preview and saves
 * photos with that frame drawn on. onCreate wires the preview surface and loads the shutter sound.
 * Once the surface exists, surfaceCreated either sends a first-time user to the tutorial or calls
 * startLoading, which starts the preview through startPreview (orientation, then sizes, then
 * display). The camera sits in a static field shared with autoFocus: onPause releases it and
 * onResume reopens it by cameraId, so every preview restart relies on that order. Capture buttons
 * call getscreen, whose PictureSaver callback writes the file, composes the frame over it and
 * shares it if asked.
 */
package com.belmevo.loveframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * Static so that the static autoFocus can reach it. It is null until onResume opens it, and it
     * is released in onPause and in Swappie.
     */
    private static Camera camera;
    /**
     * The id passed to Camera.open. Swappie toggles it between 0 and 1, zoom acts only at 0, and
     * PictureSaver mirrors landscape photos taken at 1.
     */
    private int cameraId;

    private SurfaceHolder surfaceHolder;
    private CameraPreview cameraPreview;

    /**
     * The frame overlay. Its drawing cache is what PictureSaver paints over each photo.
     */
    static ImageView imageView;
    static Matrix matrix;
    static SoundPool soundPool;
    static int soundId;
    static boolean soundLoaded;
    /**
     * While true, and with showTutorial set, surfaceCreated opens the tutorial instead of loading.
     */
    static boolean firstRun = true;

    private Bundle savedState;
    /**
     * Set by sharescreen and cleared by PictureSaver after it opens the share chooser, so only the
     * next capture is shared.
     */
    boolean shareRequested;
    public static boolean autoFocusEnabled = true;
    public static int displayMode = 0;
    boolean showTutorial;

    /**
     * Index into frameDrawables of the frame shown when the screen is created.
     */
    static int frameIndex = 0;
    static Integer[] frameDrawables = {
            R.drawable.a1, R.drawable.a2, R.drawable.a3, 
            R.drawable.a4, R.drawable.a5, R.drawable.a6,
            R.drawable.a7, R.drawable.a8, R.drawable.a9,
            R.drawable.a10, R.drawable.a11, R.drawable.a12,
            R.drawable.a13, R.drawable.a14, R.drawable.a15,
            R.drawable.a16, R.drawable.a17, R.drawable.a18,
            R.drawable.a19, R.drawable.a20, R.drawable.a21,
            R.drawable.a22, R.drawable.a23
    };
    Bitmap composedBitmap;

    private StartAppAd startAppAd = new StartAppAd(this);
    AlertDialog loadingDialog;
    /**
     * Follows updateNetworkState. startLoading shows the loading dialog while this is true and
     * clears it, so later calls dismiss the dialog instead.
     */
    boolean showLoading = true;
    boolean networkAvailable;
    /**
     * Lets startLoading show the slider ad at most once per activity instance.
     */
    private boolean sliderPending = true;
    /**
     * Set when restarting the preview after the loading dialog throws. onResume then retries
     * startPreview once and clears it.
     */
    private boolean previewFailed = false;
    /**
     * Tested with contains("zh") throughout to choose Chinese string resources over the hard-coded
     * English messages.
     */
    String language = Locale.getDefault().getLanguage();
    
    // Zoom
    private int maxZoom = 0;
    /**
     * 10% of maxZoom, truncated, and at least 1. With maxZoom 30 the step is 3, so ten taps reach
     * the maximum. With maxZoom 9 the step is 1.
     */
    private int zoomStep = 0;
    /**
     * Current zoom value, kept within 0..maxZoom by zoom and unzoom.
     */
    private int zoomLevel = 0;

    // Pause resume
    private boolean wasPaused = false;
    
    /**
     * Folder listing filled by viewScreen and sorted so that the newest photo is last.
     */
    File[] savedFiles;
    /**
     * Width caps for chooseBestSize: the preview stays small, while photos may be up to 1280
     * pixels wide.
     */
    private static final int PREVIEW_SIZE_MAX_WIDTH = 640;
    private static final int PICTURE_SIZE_MAX_WIDTH = 1280;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StartAppAd.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
			
        updateNetworkState();
        setContentView(R.layout.activity_lv);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //set to landscape mode permanently

        // The stored flag defaults to true, so on a fresh install the slider and splash ads are
        // skipped here. They show only when the flag is stored as false.
        SharedPreferences prefs = getSharedPreferences("Setter", Context.MODE_PRIVATE); //tutorial
        showTutorial = prefs.getBoolean("showtutorial", true);
        if (!showTutorial) {
        	StartAppAd.showSlider(this);
        	StartAppAd.showSplash(this, savedInstanceState);
        }
        
		savedState = savedInstanceState;	
        cameraPreview= findViewById(R.id.cameraPreview1);
        surfaceHolder = cameraPreview.getHolder();
        // The preview is not started here. It starts from surfaceCreated, because the camera needs
        // a ready surface to draw into.
        surfaceHolder.addCallback(this);
        // The old camera preview API needs the push-buffers type on early Android versions; newer
        // ones ignore the call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
        // Allows up to 10 streams on the music stream. The listener sets soundLoaded whatever the
        // load status is, and getscreen plays the shutter only after that.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                            int status) {
                       soundLoaded = true;
            }
        });
        soundId = soundPool.load(this, R.raw.kacah, 1); //capture sound
        updateNetworkState();
	        
        ActivitySwipeDetector swipe = new ActivitySwipeDetector(); //swipe
        imageView = findViewById(R.id.imageView1);
        imageView.setOnTouchListener(swipe);
        // The MATRIX scale type makes the view draw with imageMatrix, so the 96% postScale below
        // takes effect. postScale without a pivot shrinks toward the top-left corner.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setImageResource(frameDrawables[frameIndex]);
		matrix = new Matrix();
	    RectF src = new RectF(0, 0, imageView.getWidth(),imageView.getHeight());
	    RectF dst = new RectF(0, 0, imageView.getWidth(),imageView.getHeight());	
		matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
	    matrix.postScale(0.96f, 0.96f); //custom scale
	    imageView.setImageMatrix(matrix);
        
    }

    /**
     * Autofocus with no completion callback. Any failure, such as a null or released camera, is
     * ignored.
     */
    public static void autoFocus() { //auto focus
        try { 
        	camera.autoFocus(null);
        }
        catch (Exception e){
        }
    }

    /**
     * The old camera is released before the other id is opened, because Camera.open fails on a
     * camera that is still held. After a swap, and also with a single camera, startPreview runs
     * again for the current camera.
     */
    public void Swappie(View view) { //swap camera
        if (Camera.getNumberOfCameras() > 1) { 
        	
			// Spins the swap button as visual feedback.
			Animation animRotate = AnimationUtils.loadAnimation(this, R.anim.animate);
			View v = findViewById(R.id.Button04);
	        v.startAnimation(animRotate);
	        
			camera.stopPreview();
			camera.release();
			if (cameraId == 0) {
				cameraId = 1; //front camera
			} else {
				cameraId = 0;
			}
			camera = Camera.open(cameraId);      
        }
        else {
        	if (language.contains("zh")) {
        		Toast.makeText(this, this.getResources().getString(R.string.zh_nofront), Toast.LENGTH_LONG).show();
        	}
        	else {
        		Toast.makeText(this, "Front Camera not Available", Toast.LENGTH_LONG).show();
        	}
        }
        startPreview();
    }

    public void show(View view) {
        Intent intent = new Intent(getApplicationContext(), GridSelector.class); //grid selection
        startActivity(intent);
    }

    /**
     * Orientation and sizes are set before the surface is attached and the preview started. Only
     * an IOException is handled here, with a restart message; runtime exceptions from a null or
     * released camera reach the caller, which is why startLoading wraps its calls.
     */
    private synchronized void startPreview() {
        setCameraDisplayOrientation();
        applyCameraParameters();
        try {
        	camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            if (language.contains("zh")) {
            	Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.zh_restart), Toast.LENGTH_LONG).show();
        	}
        	else {
            	Toast.makeText(getApplicationContext(), "Unable to start camera. Please restart app", Toast.LENGTH_LONG).show();
        	}
        }
    }

    /**
     * Computes the rotation for setDisplayOrientation from the sensor mount angle of cameraId and
     * the current display rotation.
     */
    public void setCameraDisplayOrientation() { // correct display orientation
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:                degrees = 0;           break;
            case Surface.ROTATION_90:       degrees = 90;        break;
            case Surface.ROTATION_180:      degrees = 180;        break;
            case Surface.ROTATION_270:      degrees = 270;        break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera preview gets no rotation.
            result = 0;
        } else {  // back-facing
            // The back camera offsets the sensor angle by the screen rotation. If the display
            // reports ROTATION_90, a sensor mounted at 90 gives (90 - 90 + 360) % 360 = 0. Adding
            // 360 keeps the value non-negative before the modulo.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * Reads the zoom range used by zoom and unzoom, then applies both chosen sizes in one
     * setParameters call. Without zoom support, maxZoom and zoomStep keep their previous values.
     */
    public void applyCameraParameters() {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported()) {
            maxZoom = parameters.getMaxZoom();
            zoomStep = Math.max(1, (int)(maxZoom * 0.1));
        }
        Camera.Size previewSize = findPreviewSize(parameters);
        Camera.Size pictureSize = findPictureSize(parameters);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        camera.setParameters(parameters);
    }
    
    /**
     * Each tap adds zoomStep and clamps at maxZoom. With maxZoom 30 and step 3, a tap from 27
     * gives 30; the next gives 33, which is reset to 30. Any cameraId other than 0 only gets the
     * "not supported" toast.
     */
    public void zoom(View v) { // zoom
    	if (cameraId == 0) {
    		Camera.Parameters parameters = camera.getParameters(); 
        	if (parameters.isZoomSupported()) {
        		zoomLevel += zoomStep;
        		if (zoomLevel <= maxZoom) {
        			parameters.setZoom(zoomLevel); //zoom in
        		}
        		else {
        			zoomLevel = maxZoom;
        			parameters.setZoom(maxZoom); //max zoom
        		}
        		camera.setParameters(parameters);
        	}
        	else {
        		if (language.contains("zh")) {
            		Toast.makeText(this, this.getResources().getString(R.string.zh_ntzoom), Toast.LENGTH_LONG).show();
            	}
        		else {
        			Toast.makeText(this, "Zoom feature not supported", Toast.LENGTH_LONG).show(); 
        		}
        	}
    	}
    	else {
    		if (language.contains("zh")) {
        		Toast.makeText(this, this.getResources().getString(R.string.zh_ntzoom), Toast.LENGTH_LONG).show();
        	}
    		else {
    			Toast.makeText(this, "Zoom feature not supported", Toast.LENGTH_LONG).show();
    		}
    	}
    }
   
    /**
     * Works like zoom in the other direction: it subtracts zoomStep and clamps at 0. From 2 with
     * step 3 the value is -1, which is reset to 0.
     */
    public void unzoom(View v) { // unzoom
    	if (cameraId == 0) {
    		Camera.Parameters parameters = camera.getParameters();
        	if (parameters.isZoomSupported()) {
        		zoomLevel -= zoomStep;
        		if (zoomLevel >= 0) {
        			parameters.setZoom(zoomLevel);
        		}
        		else {
        			zoomLevel = 0;
        			parameters.setZoom(0);
        		}
        		camera.setParameters(parameters);
        	}
        	else {
        		if (language.contains("zh")) {
            		Toast.makeText(this, this.getResources().getString(R.string.zh_ntzoom), Toast.LENGTH_LONG).show();
            	}
        		else {
        			Toast.makeText(this, "Zoom feature not supported", Toast.LENGTH_LONG).show(); 
        		}
        	}
    	}
    	else {
    		if (language.contains("zh")) {
        		Toast.makeText(this, this.getResources().getString(R.string.zh_ntzoom), Toast.LENGTH_LONG).show();
        	}
    		else {
    			Toast.makeText(this, "Zoom feature not supported", Toast.LENGTH_LONG).show();
    		}
    	}
    }
    
    private Camera.Size findPreviewSize(Camera.Parameters parameters) { //Smart preview size
        return chooseBestSize(parameters.getSupportedPreviewSizes(), PREVIEW_SIZE_MAX_WIDTH);
    }

    private Camera.Size findPictureSize(Camera.Parameters parameters) { //Smart picture size
        return chooseBestSize(parameters.getSupportedPictureSizes(), PICTURE_SIZE_MAX_WIDTH);
    }

    /**
     * Returns the widest size that is close to 16:9 and no wider than maxWidth. With a 640 cap and
     * sizes 1280x720, 640x360 and 320x180, the result is 640x360.
     */
    protected Camera.Size chooseBestSize(List<Camera.Size> sizes, int maxWidth) {
        Camera.Size currentBestSize = null;
        for(Camera.Size size : sizes) {
            // Integer division makes this a loose test. 1280x720 gives 80 and 80, and 854x480
            // gives 53 and 53, so both pass. 640x480 gives 40 and 53 and is rejected.
            boolean is16by9 = (size.width / 16) == (size.height / 9);
            boolean isBiggerThanCurrentBestOne = currentBestSize == null || size.width > currentBestSize.width;
            boolean isSmallerThanMaxWidth = size.width <= maxWidth;
            if (is16by9 && isSmallerThanMaxWidth && isBiggerThanCurrentBestOne) {
                currentBestSize = size;
            }
        }
        // If no size fits, the first size the camera reports is used, whatever its ratio or width.
        if (currentBestSize == null) {
            currentBestSize = sizes.get(0);
        }
        return currentBestSize;
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	surfaceHolder = holder;
    	if (showTutorial && firstRun) {
    		Intent intent = new Intent(this, Firsttuto.class);
			startActivity(intent);
		}
    	if (!firstRun) {	
    		startLoading();
    	}
    	else {
    		if (!showTutorial) {
    			startLoading();
    		}
    	}
    }
    
    /**
     * Without a network only the preview starts. With a network, it loads an ad, shows the slider
     * the first time, and restarts a preview that onPause stopped. On the first such call it also
     * shows a loading dialog; later calls dismiss that dialog, and the dismiss is wrapped so that
     * a missing or closed dialog is ignored.
     */
    public void startLoading() {
    	if (networkAvailable) {
    		 startAppAd.loadAd();
        	 if (sliderPending) {
        		 StartAppAd.showSlider(this);
        		 sliderPending = false;
        	 }
        	 if (wasPaused) {
        		 try {
                	startPreview();
                 } catch (Exception e) {
                 }
        	 }
        	 if (showLoading) {
        		 showLoading = false; 
        		 AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            	 dialogBuilder.setTitle("Valentine Love Camera");
            	 dialogBuilder.setMessage("Hold on, application is loading");
            	 loadingDialog = dialogBuilder.create();
            	 // Dismissal stops the preview, ignoring errors, and starts it again. If the
            	 // restart throws, previewFailed lets onResume retry it.
            	 loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            		 @Override public void onDismiss(DialogInterface dialog) {
            			 try {
            				camera.stopPreview();
            			 } catch (Exception e) {
            			 }
            			 try {
            				startPreview();
            			 } catch (Exception e) {
            				previewFailed  = true;
            			 }
            		 }
            	 });
            	 loadingDialog.show();
        	 }
        	 else {
        		 try {
        		 loadingDialog.dismiss();
        		 } catch (Exception e) {
        		 }
        	 }
    	}
    	else {
    		startPreview();
    	}
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	
    }													
    
    /**
     * Releasing the camera lets other apps open it. wasPaused makes the next startLoading restart
     * the preview, and errors from a null or already released camera are ignored.
     */
    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
        startAppAd.onPause();
        try {
        	camera.stopPreview();
            camera.release();
        } catch (Exception e) {
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
        try {
        	SharedPreferences prefs = getSharedPreferences("Setter", Context.MODE_PRIVATE);
    	    // Reread on every resume, so that surfaceCreated sees the value stored at that moment.
    	    showTutorial = prefs.getBoolean("showtutorial", true);
        	// Reopens the id that was active before the pause, so a swapped-to camera stays
        	// selected.
        	camera = Camera.open(cameraId);
        	if (previewFailed) {
        		previewFailed = false;
        		startPreview();
        	}
        } catch (Exception e) {
        	// Without a camera this screen cannot work, so it closes instead of using the released one.
        	if (language.contains("zh")) {
            	Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.zh_restart), Toast.LENGTH_LONG).show();
        	}
        	else {
            	Toast.makeText(getApplicationContext(), "Unable to start camera. Please restart app", Toast.LENGTH_LONG).show();
        	}
        	finish();
        }
        
    }
    
    /**
     * Opens the newest photo: names carry the capture time, so it is the last one once sorted. An
     * empty folder makes the index -1, and the catch shows the "no image" toast.
     */
    public void viewScreen(View view) {
    	
        // Creates the photo folder under DCIM if it is missing. If that fails, the user gets a
        // toast and the method returns.
        File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File dir = new File (sdCard, "/Valentine Love Photo");
        if(!dir.exists() && !dir.mkdirs()){
        	if (language.contains("zh")) {
            	Toast.makeText(this, this.getResources().getString(R.string.zh_xdir), Toast.LENGTH_LONG).show();
        	}
        	else {
        		Toast.makeText(this, "Can't create directory to save image.",
                          Toast.LENGTH_LONG).show();
        	}
            return;
        }
        else {
    	try {
    		savedFiles = dir.listFiles();
    		Arrays.sort(savedFiles);
    		// The file is scanned first; the scanner's callback supplies the Uri that the viewer
    		// intent opens.
    		new ScanAndViewLauncher(this, savedFiles[savedFiles.length-1]);
    	}catch (Exception e) {
    		if (language.contains("zh")) {
            	Toast.makeText(this, this.getResources().getString(R.string.zh_noimage), Toast.LENGTH_LONG).show();
        	}
    		else {
    			Toast.makeText(this, "No image to preview/share. Please capture a shot.", Toast.LENGTH_LONG).show();
    		}
    	}
        }
    }
    
    public void getscreen(View view) {
    	// The shutter volume follows the music stream. At 7 of 15 it plays at about 0.47 on both
    	// channels.
    	AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    	float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    	float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    	float volume = streamVolumeCurrent / streamVolumeMax;
        if(soundLoaded){
              soundPool.play(soundId, volume, volume, 1, 0, 1f);
        }
        if (language.contains("zh")) {
        	Toast.makeText(this, this.getResources().getString(R.string.zh_save), Toast.LENGTH_SHORT).show();
        }
        else {
        	Toast.makeText(this, "Saving Image...", Toast.LENGTH_SHORT).show(); 
        }
    	try {
    		// Saving happens in PictureSaver.onPictureTaken. The preview stays stopped after
    		// takePicture until that callback restarts it.
    		camera.takePicture(null, null, new PictureSaver(this.getApplicationContext()));
    	} catch (RuntimeException e) {
    		// The camera refuses a second capture while one is still being taken; this tap is dropped.
    	}
    }
    
    /**
     * Sharing rides on a normal capture: PictureSaver reads the flag after it has saved the file.
     */
    public void sharescreen(View view) {
    	shareRequested = true;
    	getscreen(view);
    }
    
    /**
     * The steps run in order. The constructor connects, onMediaScannerConnected scans the file,
     * and onScanCompleted opens ACTION_VIEW on the returned Uri and disconnects. scanFile is
     * called only from the connected callback, because the connection must be up first.
     */
    public class ScanAndViewLauncher implements MediaScannerConnection.MediaScannerConnectionClient {
    	private MediaScannerConnection connection;
    	private File file;

    	public ScanAndViewLauncher(Context context, File file) {
    		this.file = file;
    		connection = new MediaScannerConnection(context, this);
    		connection.connect();
    	}

    	public void onMediaScannerConnected() {
    		connection.scanFile(file.getAbsolutePath(), null);
    	}

    	public void onScanCompleted(String path, Uri uri) {
    		Intent intent = new Intent(Intent.ACTION_VIEW);
    		intent.setData(uri);
    		startActivity(intent);

    		connection.disconnect();
    	}
    }
    
	/**
	 * Writes the raw JPEG first, so the capture exists even if composing fails. It then overwrites
	 * the same path with the framed version. The directory-failure path, the success path and the
	 * outer catch each restart the preview.
	 */
	public class PictureSaver implements Camera.PictureCallback {
	    private final Context context;
	    public PictureSaver( Context context ) {
	        this.context = context;
	    }
	    @Override
	    public void onPictureTaken(byte[] data, Camera camera) {

	        File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	        File dir = new File (sdCard, "/Valentine Love Photo");
	        if(!dir.exists() && !dir.mkdirs()){
	        	if (language.contains("zh")) {
	            	Toast.makeText(context, MainActivity.this.getResources().getString(R.string.zh_xdir), Toast.LENGTH_LONG).show();
	        	}
	        	else {
	        		Toast.makeText(context, "Can't create directory to save image.",
	                          Toast.LENGTH_LONG).show();
	        	}
	            camera.startPreview();
	            return;
	        }
	        else {
	        	//Save file
	        	String pattern = "yyyyMMddHHmmss";
	        	SimpleDateFormat sdf = new SimpleDateFormat(pattern);
	        	// The name is "Picture_" followed by 14 digits from year down to second. Two
	        	// captures in the same second get the same name, and the later one replaces the
	        	// earlier.
	        	String fileName = "Picture_"+sdf.format(new Date())+".jpg";
	        	
	        	String pathDir = dir.getPath() + File.separator+fileName;
	            File file = new File(pathDir);
	            try{
             		// The finally closes the stream even if the write throws; the exception then
             		// reaches the outer catch and its "could not be saved" toast.
             		FileOutputStream out = new FileOutputStream(file);
	            	try {
	            		out.write(data);
	            	} finally {
	            		out.close();
	            	}
	            	if (language.contains("zh")) {
	            		Toast.makeText(context, MainActivity.this.getResources().getString(R.string.zh_newimage) + fileName, Toast.LENGTH_LONG).show();
		        	}
		        	else {
		        		Toast.makeText(context, "New Image saved:" + fileName,
		                          Toast.LENGTH_LONG).show();
		        	}
	            
	            try {
	            // Decodes the file that was just written, so the transforms below work on the
	            // stored JPEG.
	            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
	            camera.stopPreview();
	            Bitmap rotatedBmp;
	            // In portrait the photo is turned 90 degrees. In landscape only the front camera is
	            // mirrored, to match its mirrored preview.
	            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	            	// Makes a copy at the same size. The 90-degree turn swaps the dimensions, so
	            	// 1280x720 becomes 720x1280.
	            	Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);//setting the scale
		            int w = scaledBitmap.getWidth();
		            int h = scaledBitmap.getHeight();
		            Matrix mtx = new Matrix();
		            mtx.postRotate(90);
		            rotatedBmp = Bitmap.createBitmap(scaledBitmap, 0, 0, w, h, mtx, true);
	            }
	            else {
	            	if (cameraId == 1) {
	            		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);//setting the scale
	    	            int w = scaledBitmap.getWidth();
	    	            int h = scaledBitmap.getHeight();
	    	            Matrix mtx = new Matrix();
	    	            // preScale(-1,1) mirrors the image left to right. createBitmap shifts the
	    	            // result back into view, so the size is unchanged.
	    	            mtx.preScale(-1,1);
	    	            rotatedBmp = Bitmap.createBitmap(scaledBitmap, 0, 0, w, h, mtx, true);
	            	}
	            	else {
	            		rotatedBmp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);//setting the scale
	            	}	
	            }
	            // The target has the same size as the transformed photo. The photo is drawn first
	            // and the frame second, so the frame lies on top.
	            composedBitmap = Bitmap.createBitmap(rotatedBmp.getWidth(), rotatedBmp.getHeight(), Bitmap.Config.ARGB_8888);
	            Canvas canvas = new Canvas(composedBitmap);
	            final View overlayView = findViewById(R.id.imageView1);
	            overlayView.setDrawingCacheEnabled(true);
	            // Snapshot of the overlay view at its on-screen size, with the frame's image
	            // matrix applied.
	            Bitmap overlayBitmap = overlayView.getDrawingCache();
	            Drawable photoDrawable = new BitmapDrawable(rotatedBmp);
	            Drawable overlayDrawable = new BitmapDrawable(overlayBitmap);
	            photoDrawable.setBounds(0, 0, rotatedBmp.getWidth(), rotatedBmp.getHeight());
	            // The overlay covers the preview, so it is stretched to the photo size.
	            overlayDrawable.setBounds(0, 0, rotatedBmp.getWidth(), rotatedBmp.getHeight());
	            photoDrawable.draw(canvas);
	            overlayDrawable.draw(canvas);
	            // Turning the cache off drops the snapshot, so the next capture takes a fresh one.
	            overlayView.setDrawingCacheEnabled(false);	            
            	}catch (Exception e){
                	// No composed image: the raw capture stays, and the failure is told below.
                	throw new RuntimeException(e);
                }
	            try {
	                FileOutputStream out2 = new FileOutputStream(pathDir);
	                // Overwrites the raw file at the same path with the composed image as JPEG at
	                // quality 50.
	                composedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out2);
	                out2.close();
	                if (shareRequested) {
	                    Intent share = new Intent(Intent.ACTION_SEND);
	                    share.setType("image/jpeg");
	                    // Shares a file Uri of the saved photo; the flag is then cleared so the
	                    // next capture is not shared.
	                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
	                    startActivity(Intent.createChooser(share, "Share CNY Photo"));
	                    shareRequested = false;
	                 }
	                // Asks the media scanner to index the new file so that galleries list it.
	                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	                camera.startPreview();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	            }catch (Exception e){
	            	//io or fileexception; takePicture stopped the preview, so it is restarted
	            	camera.startPreview();
	            	if (language.contains("zh")) {
		            	Toast.makeText(context, MainActivity.this.getResources().getString(R.string.zh_nosave), Toast.LENGTH_LONG).show();
		        	}
		        	else {
		        		Toast.makeText(context, "Image could not be saved.", Toast.LENGTH_LONG).show();
		        	}
	            } 
	        }
	    }
	}
	
	@Override
	public void onBackPressed() { 
	       // The ad library handles the back press first, then the default behaviour finishes the
	       // activity.
	       startAppAd.onBackPressed();
	       super.onBackPressed();
   }
	
	/**
	 * Any active network counts, connected or not. showLoading is tied to it, so the loading
	 * dialog appears only when ads are being loaded.
	 */
	private void updateNetworkState() {
	       ConnectivityManager connectivityMGR = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	       NetworkInfo activeNetworkInfo = connectivityMGR.getActiveNetworkInfo();
	       if (activeNetworkInfo == null) { //check for internet connection
	          showLoading = false;
	          networkAvailable = false;
	       }
	       else {
	    	   showLoading = true;
	    	   networkAvailable = true;
	       } 
	}
	
}
