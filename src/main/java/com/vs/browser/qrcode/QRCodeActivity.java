/*
 * Hosts the live camera scanner plus an album path that decodes a QR code from a stored image.
 * CaptureManager drives the DecoratedBarcodeView and is fed the activity's resume, pause, destroy
 * and save-state calls. The album button opens an image picker; onActivityResult turns the chosen
 * image into a file path, decodes it with zxing, returns the text and raw bytes as SCAN_RESULT and
 * SCAN_RESULT_BYTES, and finishes. Tapping the title closes the screen.
 */
package com.vs.browser.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.vs.core.util.UriUtils;
import com.vs.commonview.base.BaseSwipeBackActivity;

import java.util.Hashtable;

public class QRCodeActivity extends BaseSwipeBackActivity implements DecoratedBarcodeView.TorchListener, View.OnClickListener {

	/**
	 * Request code 100 identifies the album picker's reply in onActivityResult.
	 */
	private static final int REQUEST_CODE_ALBUM = 0x64;

	private CaptureManager mCapture;
	private TextView mTitle;
	private ImageButton mFlashLightBtn;
	private Button mOpenAlbumBtn;
	private DecoratedBarcodeView mBarcodeView;
	/**
	 * Torch state is tracked only here, starting false; the TorchListener callbacks are empty, so
	 * openFlashLight alternates purely on this flag.
	 */
	private boolean mTorchOpen;

	@Override
	public int getLayoutResId() {
		return R.layout.activity_qrcode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTitle = (TextView) findViewById(R.id.title);
		mFlashLightBtn = (ImageButton) findViewById(R.id.flashlight);
		mOpenAlbumBtn = (Button) findViewById(R.id.open_album);
		mBarcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
		mBarcodeView.setTorchListener(this);

		// If the device does not have a flash, hide the flash button
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			mFlashLightBtn.setVisibility(View.GONE);
		}

		// Built after the views are found, configured from the launching intent and any saved
		// state, then decode() starts scanning; it must exist before onResume forwards to it.
		mCapture = new CaptureManager(this, mBarcodeView);
		mCapture.initializeFromIntent(getIntent(), savedInstanceState);
		mCapture.decode();
		mTitle.setOnClickListener(this);
		mFlashLightBtn.setOnClickListener(this);
		mOpenAlbumBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCapture.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCapture.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mCapture.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The barcode view sees the key first; only keys it does not consume reach the default
		// activity handling.
		return mBarcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mCapture.onSaveInstanceState(outState);
	}

	@Override
	public void onTorchOn() {

	}

	@Override
	public void onTorchOff() {

	}

	@Override
	public void onClick(View v) {
		if (v == mTitle) {
			finish();
		} else if (v == mFlashLightBtn) {
			openFlashLight();
		} else if (v == mOpenAlbumBtn) {
			openFromAlbum();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs only for a successful album pick that carries a Uri; anything else is ignored and
		// the scanner stays open.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ALBUM && data != null && data.getData() != null) {
			String path = null;
			try {
				// getPath is tried first and getDataPath only when that yields an empty path; an
				// exception from either leaves path null, so nothing is decoded.
				path = UriUtils.getPath(mContext, data.getData());
				if (TextUtils.isEmpty(path)) {
					path = UriUtils.getDataPath(mContext, data.getData());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(path)) {
				Bitmap scanBitmap = null;
				try {
					scanBitmap = BitmapFactory.decodeFile(path);
					int width = scanBitmap.getWidth();
					int height = scanBitmap.getHeight();
					// Full ARGB pixel copy of the image: a 1000 by 800 photo needs 800,000 ints,
					// about 3.2 MB; an OutOfMemoryError here or in decoding is only logged below.
					int[] pixels = new int[width * height];
					scanBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
					RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap.getWidth(), scanBitmap.getHeight(), pixels);
					BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
					MultiFormatReader reader = new MultiFormatReader();
					Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
					hints.put(DecodeHintType.CHARACTER_SET, "UTF-8"); //设置二维码内容的编码
					// TRY_HARDER makes zxing search the image more thoroughly at the cost of
					// speed.
					hints.put(DecodeHintType.TRY_HARDER, true);
					Result resultParsed = reader.decode(binaryBitmap, hints);
					// Only non-empty text ends the activity with RESULT_OK; otherwise the scanner
					// screen stays.
					if (resultParsed != null) {
						String content = resultParsed.getText();
						if (!TextUtils.isEmpty(content)) {
							Intent resultIntent = new Intent();
							resultIntent.putExtra("SCAN_RESULT", resultParsed.getText());
							resultIntent.putExtra("SCAN_RESULT_BYTES", resultParsed.getRawBytes());
							setResult(Activity.RESULT_OK, resultIntent);
							finish();
						}
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (NotFoundException e) {
					// No code was found in the image, so the user gets a toast and can pick again
					// or keep scanning.
					Toast.makeText(mContext, R.string.qr_code_image_invalid, Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The bitmap is recycled whether decoding succeeded or failed.
					if (scanBitmap != null) {
						scanBitmap.recycle();
					}
				}
			}
		}
	}

	private void openFlashLight() {
		if (mTorchOpen) {
			mTorchOpen = false;
			mBarcodeView.setTorchOff();  //关闭闪光灯
		} else {
			mTorchOpen = true;
			mBarcodeView.setTorchOn();  //点亮闪光灯
		}
	}

	public void openFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_ALBUM);
	}

	/**
	 * Plain launch without a result request, so the SCAN_RESULT extras from the album path reach
	 * no caller on this route.
	 */
	public static void startActivity(Context context){
		Intent intent = new Intent(context, QRCodeActivity.class);
		context.startActivity(intent);
	}
}
