/*
 * Shows one image full screen and lets the user drag it with one finger, pinch-zoom it with two,
 * or close it with a single tap. The image URL comes from the "imgUrl" intent extra. loadImage
 * first looks for a cached copy named by the URL's MD5. If it is missing, LoadImageDate downloads
 * the bytes, writes them to that path and then decodes them the same way. Every touch rebuilds
 * matrix from savedMatrix plus the current gesture, and the result is then applied to the view.
 */
package com.renrelin.frame.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.renrelin.frame.components.DialogUtil;
import com.renrelin.frame.httpUtils.HttpManage;
import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.FileUtils;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 可拖动缩放的图片浏览组件
 */
public class MatrixBitmapActivity extends BaseActivity implements View.OnTouchListener, GestureDetector.OnGestureListener{

	private final String TAG = "MatrixBitmapActivity";
	// 初始化状态
	private static final int NONE = 0;
	// 拖动状态
	private static final int DRAG = 1;
	// 缩放状态
	private static final int ZOOM = 2;
	
	/**
	 * Set by pointer down and up events and read by move events to pick drag or zoom.
	 */
	private int mode = NONE;
	/**
	 * Finger spacing when the second pointer went down, the base for the zoom ratio.
	 */
	private float oldDist;
	private Matrix matrix = new Matrix();
	/**
	 * Snapshot taken when a gesture starts, so each move applies its total offset or ratio once
	 * instead of adding to earlier moves.
	 */
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private GestureDetector gestureDetector = null;
	private DisplayMetrics display = null;
	/**
	 * Offset that centers the bitmap. It stays 0 when the image is larger than the screen.
	 */
	private float x = 0F;
	private float y = 0F;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
	    Intent intent = getIntent();
	    String path = intent.getStringExtra("imgUrl");
	    display = DeviceUtil.getScreenPixels(this);
	    gestureDetector = new GestureDetector(this);
	    ImageView imageView = new ImageView(this);
	    imageView.setBackgroundColor(Color.BLACK);
	    imageView.setScaleType(ImageView.ScaleType.MATRIX);
	    setContentView(imageView);
	    loadImage(imageView, path);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The gesture detector sees events first, so a single tap closes the screen before any
		// matrix work.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		ImageView imageView = (ImageView) view;
		// Masking strips the pointer index bits so second-finger down and up events match their
		// cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 主点按下
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		// 副点按下
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);// 获取两点间的距离
			// Ignores fingers closer than 10 px, which would make the scale ratio unstable.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		// 触点抬起
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		// 移动事件触发
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				float offWidth = event.getX() - start.x;
				float offHeight = event.getY() - start.y;
				matrix.postTranslate(offWidth, offHeight);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// Example: fingers starting 100 px apart and moving to 150 px give a scale of
					// 1.5 around the midpoint captured at pointer down.
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}
		imageView.setImageMatrix(matrix);
		return true;
	}

	/**
	 * 求出两触摸点的距离
	 * 
	 * @param event 手势触摸事件
	 * @return 两触摸点的距离
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 计算出两点之间的中点并赋值给point
	 *  
	 * @param point 需要赋值的点
	 * @param event 产生该点的手势事件
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		finish();
		return true;
	}
	
	private void loadImage(ImageView imageView, String imgUrl) {
		// Cache name is the URL's MD5 plus .png, the same path LoadImageDate writes, so later
		// opens find the file.
		String imgPath = FileUtils.getAppImageFilePath(this)+ "/" + StringUtil.getMD5(imgUrl)
                + ".png";
		File f = new File(imgPath);
        if (f.exists()){
        	initBitmapPath(imageView, imgPath);
        } else {
        	new LoadImageDate(imageView, imgUrl).execute();
        }
	}
	
	private void initBitmapPath(ImageView imageView, String imgPath) {
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        // Example: on a 1080x1920 screen, a 480x800 bitmap gives x=300 and y=560, which centers
        // it.
        if ( bitmap!= null && bitmap.getWidth() <= display.widthPixels && bitmap.getHeight() <= display.heightPixels) {
				x = (display.widthPixels - bitmap.getWidth())  / 2F;
				y = (display.heightPixels - bitmap.getHeight()) / 2F;
		}
        matrix.postScale(1F,1F);
        // Posts the offset onto whatever matrix already holds.
        matrix.postTranslate(x, y);
        imageView.setImageMatrix(matrix);
		imageView.setImageBitmap(bitmap);
		// Touch handling is attached only after a bitmap is set, so gestures start once the image
		// is shown.
		imageView.setOnTouchListener(this);
	}
	
	/**
	 * 异步加载图片对象
	 */
	private class LoadImageDate extends AsyncTask<String, Integer, byte[]> {

		private ImageView imageView = null;
		private String url = null;
		private String imgPath = null;
		private ProgressDialog progressDialog = null;
		
		public LoadImageDate(ImageView imageView, String url) {
			this.imageView = imageView;
			this.url = url;
			this.imgPath = FileUtils.getAppImageFilePath(MatrixBitmapActivity.this)
	                + "/" + StringUtil.getMD5(url)
	                + ".png";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = DialogUtil.showDialog(MatrixBitmapActivity.this,
					"加载中	", "请稍后...");
		}
		
		@Override
		protected byte[] doInBackground(String... arg0) {
			// Runs in the background; the URL comes from the constructor, not from the execute
			// arguments.
			return HttpManage.doHttpData(MatrixBitmapActivity.this, url);
		}
		
		@Override
		protected void onPostExecute(byte[] result) {
			// Runs on the main thread, so the view can be updated here.
			super.onPostExecute(result);
			DialogUtil.dismiss(progressDialog);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(new File(imgPath));
				// A null result makes write throw; the error is logged and the file removed, and the
				// path is still decoded below.
				fos.write(result);
				fos.flush();
			} catch (Exception e) {
				LogUtil.e(TAG, e.getMessage());
				new File(imgPath).delete();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						LogUtil.e(TAG, e.getMessage());
					}
				}
			}
			initBitmapPath(imageView, imgPath);
		}
		
	}
	
}
