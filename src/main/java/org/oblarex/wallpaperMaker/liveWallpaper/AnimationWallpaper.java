package org.oblarex.wallpaperMaker.liveWallpaper;

import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A live wallpaper whose engine draws frames in a loop while it is visible: mIteration draws one
 * frame and lets iteration() schedule the next.
 */
public abstract class AnimationWallpaper extends WallpaperService {

	protected abstract class AnimationEngine extends Engine {

		protected Handler mHandler = new Handler();
		protected boolean mVisible;

		protected Runnable mIteration = new Runnable() {
			@Override
			public void run() {
				drawFrame();
				iteration();
			}
		};

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {
				mVisible = true;
				mIteration.run();
			} else
				stop();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			stop();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			stop();
		}

		private void stop() {
			mVisible = false;
			mHandler.removeCallbacks(mIteration);
		}

		protected abstract void drawFrame();

		/** Schedules the next frame. */
		protected abstract void iteration();
	}
}
