/*
 * A live wallpaper that plays 18 drawable images as a slideshow, changing frame every DELAY
 * milliseconds. Each engine loads the images' encoded bytes once on its first draw, then decodes
 * one bitmap per frame and stretches it over the whole canvas. drawFrame draws and then posts
 * itself again through the service's handler while the engine is visible. Going invisible, losing
 * the surface or being destroyed removes the pending post, and the next visibility or size change
 * restarts the loop.
 */
package com.belrobex.fruits;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class TemplateWallpaper extends WallpaperService {
	/**
	 * Milliseconds between frames, read each time a redraw is scheduled.
	 */
	public static int DELAY = 5900; 
	/**
	 * One handler for every engine, created on the thread that constructs the service; each engine
	 * posts and removes only its own runnable.
	 */
	private final Handler mHandler = new Handler();
	@Override
	public void onCreate() {
		super.onCreate();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		return new CubeEngine();
	}
	class CubeEngine extends Engine {
		public static final int FPS = 24;
		private final Paint mPaint = new Paint();
		private boolean mVisible;
		/**
		 * Index of the next frame to draw; it is reset to 0 when it reaches the list size.
		 */
		private int currentFrame = 0;
		/**
		 * Holds compressed image data, not bitmaps; filled lazily by initFrames.
		 */
		private ArrayList<MyByte>   myBytes = new ArrayList<MyByte>();
		/**
		 * The same instance is posted and removed, so removeCallbacks cancels exactly this
		 * engine's pending draw.
		 */
		private final Runnable mDrawCube = new Runnable() {
			public void run() {
				drawFrame();
			}
		};

		CubeEngine() {

			// Create a Paint to draw the lines for our cube
			mPaint.setColor(Color.WHITE);
			mPaint.setAntiAlias(true);
			mPaint.setStrokeWidth(2f);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStyle(Paint.Style.STROKE);
			
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Stops a queued frame from running after the engine is gone.
			mHandler.removeCallbacks(mDrawCube);
			
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Set before drawFrame, because drawFrame reschedules only while mVisible is true.
			mVisible = visible;
			if (visible) {
				drawFrame();
			} else {
				mHandler.removeCallbacks(mDrawCube);
				
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// Redraws at once at the new size; when visible this also restarts the timed loop.
			drawFrame();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Clearing the flag keeps any further drawFrame call from scheduling another frame.
			mVisible = false;
			mHandler.removeCallbacks(mDrawCube);
			
		}

		

		void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();

			Canvas c = null;
			try {
				// lockCanvas can return null when the surface isn't ready; nothing is drawn then,
				// but scheduling below still runs.
				c = holder.lockCanvas();
				if (c != null) {

					drawCube(c);
				}
			} finally {
				// Unlocking in finally releases the surface even if drawing throws.
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}

			// Reschedule the next redraw
			mHandler.removeCallbacks(mDrawCube);
			// Removing first keeps at most one redraw queued, even when visibility and surface
			// changes both call drawFrame.
			if (mVisible) {
				mHandler.postDelayed(mDrawCube, DELAY);
			}

		}

		void drawCube(Canvas canvas) {
			canvas.save();
			// Loads frames on the first call only; afterwards the list is non-empty and this
			// returns at once.
			initFrames(canvas.getHeight());
			
			// Example: with 18 frames, drawing index 17 leaves currentFrame at 18, so the next
			// call wraps to 0.
			if (currentFrame == myBytes.size()) {
				currentFrame = 0;
			}
			
			MyByte b = myBytes.get(currentFrame);
			// Decoded fresh every frame, so only compressed data stays in memory between frames.
			Bitmap bitmap =  BitmapFactory.decodeByteArray(b.getByteArray(), 0, b.getByteArray().length);
		
			// A null source rect takes the whole bitmap, stretched to the full canvas regardless
			// of aspect ratio.
			canvas.drawBitmap(bitmap, null, new Rect(0,0, canvas.getWidth(),canvas.getHeight()), mPaint);
			canvas.restore();
			// The wrap check runs on the next call, not here.
			currentFrame++;
		}
		
		private void initFrames(int i) {
			// init frames

			if (myBytes.isEmpty()) {
				Resources res =  getBaseContext().getResources();
				// The order of these adds is the playback order.
				myBytes.add(getImageBytes(res, R.drawable.f001));
				myBytes.add(getImageBytes(res, R.drawable.f002));
				myBytes.add(getImageBytes(res, R.drawable.f003));
				myBytes.add(getImageBytes(res, R.drawable.f004));
				myBytes.add(getImageBytes(res, R.drawable.f005));
				myBytes.add(getImageBytes(res, R.drawable.f006));
				myBytes.add(getImageBytes(res, R.drawable.f007));
				myBytes.add(getImageBytes(res, R.drawable.f008));
				myBytes.add(getImageBytes(res, R.drawable.f009));
				myBytes.add(getImageBytes(res, R.drawable.f010));
				myBytes.add(getImageBytes(res, R.drawable.f011));
				myBytes.add(getImageBytes(res, R.drawable.f012));
				myBytes.add(getImageBytes(res, R.drawable.f013));
				myBytes.add(getImageBytes(res, R.drawable.f014));
				myBytes.add(getImageBytes(res, R.drawable.f015));
				myBytes.add(getImageBytes(res, R.drawable.f016));
				myBytes.add(getImageBytes(res, R.drawable.f017));
				myBytes.add(getImageBytes(res, R.drawable.f018));
			}
		}
		
		private  MyByte getImageBytes(Resources res , int resId){
		    // openRawResource returns the drawable file's stored bytes, not a decoded image.
		    InputStream inputStream = res.openRawResource(resId);
		    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		    int i;
		    try {
		      i = inputStream.read();
		      // read() returns one byte as 0–255, or -1 at end of stream, which ends the copy.
		      while (i != -1)
		        {
		          byteArrayOutputStream.write(i);
		          i = inputStream.read();
		        }
		        inputStream.close();
		    } catch (IOException e) {
		    }
		    // If an IOException occurs, the array holds only the bytes read before it (possibly
		    // none), and the stream is left unclosed.
		    byte[] pictureBytes = byteArrayOutputStream.toByteArray();
		    return new MyByte(pictureBytes);
		  }
	}
}
