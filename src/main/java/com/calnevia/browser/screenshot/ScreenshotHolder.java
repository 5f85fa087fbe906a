/*
 * Lazily creates one shared holder that passes the latest screenshot between screens, along with
 * the last touch coordinates. Its helpers recycle a bitmap only when it is non-null and not yet
 * recycled.
 */
package com.calnevia.browser.screenshot;

import android.graphics.Bitmap;

public class ScreenshotHolder {
	
	private static ScreenshotHolder instance;
	private ScreenshotHolder(){
		screenshot = null;
	}
	public static ScreenshotHolder getInstance(){
		if(instance == null){
			instance = new ScreenshotHolder();
		}
		return instance;
	}
	
	public Bitmap screenshot;
    public int lastTouchX;
    public int lastTouchY;

    public void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
        	bitmap.recycle();
        }
    }
    
    public void recycleScreenshot(){
    	if(screenshot!=null && !screenshot.isRecycled()){
    		screenshot.recycle();
    		// The field is cleared only when the bitmap was recycled here.
    		screenshot = null;
    	}
    }
}
