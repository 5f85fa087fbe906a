/*
 * Links the save overlay to viewing a saved screenshot. The constructor creates a SaveToast and
 * adds its view, full size, over the activity's content FrameLayout. showToast starts the timed
 * display, and the toast's button calls openImage, which opens filePath in an image viewer.
 * filePath has to be set before that click for anything to open. As a media scanner client, it
 * also opens a scanned URI and then disconnects.
 */
package com.calnevia.browser.screenshot;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.vs.a.util.FileProviderUtils;
import com.vs.a.util.StorageUtils;

import java.io.File;

public class ShareHelper implements MediaScannerConnection.MediaScannerConnectionClient{

    private static final File externalDir = Environment.getExternalStorageDirectory();
    /**
     * Shared with ScrawlView.saveBitmap, which creates this directory when it is missing.
     */
    public static final File saveDir = new File(StorageUtils.getScreenshotDir());
    private MediaScannerConnection scanner;
    Activity activity = null;
    public String filePath;
    private SaveToast toast;

    public ShareHelper(Activity a) {
        activity = a;
        toast = new SaveToast(activity, this);
        View v = toast.getView();
        FrameLayout viewGroup = (FrameLayout) (activity.getWindow().getDecorView().findViewById(android.R.id.content));
        // Stretched to match the parent and added last, so it sits above the existing content.
        viewGroup.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }
    
    public void showToast(){
        toast.show();
    }

    public void openImage() {
        
    	// Does nothing for a null or empty path, or for a file that no longer exists.
    	if(TextUtils.isEmpty(filePath))
    		return;
    	
    	final File file = new File(filePath);
    	if(file.exists()){
    		final Intent intent = new Intent(Intent.ACTION_VIEW);
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   
    			Uri contentUri = FileProvider.getUriForFile(activity, FileProviderUtils.getFileProviderAuthority(activity), file);  		    			
    			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);   
    			intent.setDataAndType(contentUri, "image/*");  
		    } else { 
		    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		    	
		    	intent.setDataAndType(Uri.fromFile(file), "image/*");				    	
		    }
    		
    		// If no app can view the image, the error is ignored.
    		try {
    			activity.startActivity(intent);
    		} catch (ActivityNotFoundException e){
    		}
    	}
    }

    @Override
    public void onMediaScannerConnected() {
        
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // The scanner is disconnected and cleared whether or not a URI came back.
        if (uri != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                activity.startActivity(intent);
            } finally {
                scanner.disconnect();
                scanner = null;
            }
        } else {
            scanner.disconnect();
            scanner = null;
        }
    }
}
