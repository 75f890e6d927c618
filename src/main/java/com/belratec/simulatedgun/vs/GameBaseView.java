/*
 * A SurfaceView that draws on its own CanvasThread. Surface callbacks and focus changes update the
 * thread's flags under the thread's monitor. The thread waits until the surface exists and the
 * window has focus, then asks the Renderer to draw each frame. setRenderer creates and starts the
 * thread, so it must be called before any surface, focus, event or stop call reaches renderThread.
 * setFrameInterval caps the frame rate by sleeping between frames.
 */
package com.belratec.simulatedgun.vs;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

// / <summary>
// / 	A simple base class for View that renders on a thread
// / </summary>
public class GameBaseView extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder holder;
	private CanvasThread renderThread;

	/**
	 * Set when the surface size changes; the render thread reads and clears it under its lock and
	 * then calls onSizeChanged once.
	 */
	boolean dirty = true;
	/**
	 * Minimum milliseconds between frames; 0 means no throttling.
	 */
	long frameInterval = 0;
	long lastFrameTime = 0;

	public GameBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHolder();
	}

	public GameBaseView(Context context) {
		super(context);
		initHolder();
	}

	private void initHolder() {
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
	}

	public void stopRendering() {
		renderThread.stopThread();

	}
	
	public void setFrameInterval(int frameIntervalMillis)
	{
		frameInterval = frameIntervalMillis;
		lastFrameTime = 0;
	}

	public GameBaseState getState() {
		return null;
	}

	public SurfaceHolder getSurfaceHolder() {
		return holder;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		renderThread.stopThread();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		renderThread.setHasFocus(hasWindowFocus);

	}

	public void setEvent(Runnable runnable) {
		renderThread.setEvent(runnable);
	}

	public void setRenderer(Renderer renderer) {
		renderThread = new CanvasThread(this, holder, renderer);
		renderThread.start();
	}

	// / <summary>
	// / 	Implements the SurfaceView callback
	// / </summary>
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		renderThread.setSize(w, h);
	}

	// / <summary>
	// / 	Implements the SurfaceView callback
	// / </summary>
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		renderThread.onSurfaceCreated();
	}

	// / <summary>
	// / 	Implements the SurfaceView callback
	// / </summary>
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		renderThread.onSurfaceDestroyed();
	}

	static class CanvasThread extends Thread {
		private boolean stopRequested = false;
		private int width = 0;
		private int height = 0;
		private Renderer renderer;
		private SurfaceHolder holder;

		private boolean surfaceReady;
		private boolean hidden;
		
		private boolean paused;
		private boolean hasFocus;
		private Runnable pendingEvent;
		final GameBaseView owner;

		CanvasThread(GameBaseView owner, SurfaceHolder holder, Renderer renderer) {
			this.owner = owner;
			this.renderer = renderer;
			this.holder = holder;
			this.setName("CanvasThread");
		}

		/**
		 * The loop blocks while any condition is unmet, but never once a stop is requested, so
		 * stopThread can end the wait.
		 */
		private boolean shouldWait() {
			return (hidden || !hasFocus || !surfaceReady || paused)
					&& !stopRequested;
		}

		public void onSurfaceCreated() {
			synchronized (this) {
				surfaceReady = true;
				paused = false;
				this.notify();
			}
		}

		public void setSize(int w, int h) {
			synchronized (this) {
				width = w;
				height = h;
				owner.dirty = true;
			}
		}

		public void setEvent(Runnable runnable) {
			synchronized (this) {
				pendingEvent = runnable;
			}
		}

		public void setHasFocus(boolean hasFocus) {
			synchronized (this) {

				this.hasFocus = hasFocus;
				if (this.hasFocus) {
					this.notify();
				}
			}
		}

		public void onSurfaceDestroyed() {
			synchronized (this) {
				surfaceReady = false;
				this.notify();
			}
		}

		/**
		 * Sets the flag and wakes the thread, then joins it, so the caller returns only after the
		 * render loop exits. An interrupt during the join is re-flagged on the caller's thread.
		 */
		public void stopThread() {
			synchronized (this) {
				stopRequested = true;
				this.notify();
			}

			try {
				join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		@Override
		public void run() {
			while (!stopRequested) {
				boolean dirty;
				int w;
				int h;
				// Each pass runs the pending event, waits until drawing is possible and copies
				// size and dirty under the lock. Drawing happens outside the lock, so the setters
				// are not blocked while a frame renders.
				synchronized (this) {
					if (pendingEvent != null) {
						pendingEvent.run();
					}

					while (shouldWait()) {
						try {
							if (shouldWait())
								this.wait();
						} catch (InterruptedException ignore) {
						}
					}

					if (stopRequested)
						break;

					dirty = owner.dirty;
					w = width;
					h = height;
					owner.dirty = false;
				}
				if (dirty) {
					renderer.onSizeChanged(w, h);
				}
				// A zero size, as before the first surfaceChanged, skips drawing entirely.
				if (w > 0 && h > 0) {
					Canvas canvas = holder.lockCanvas();
					// The throttle uses the time since the previous frame, e.g. with frameInterval
					// 33 and 20 ms elapsed it sleeps 13 ms. lastFrameTime is recorded before the
					// sleep, so the sleep counts toward the next frame's delta.
					long curTime=System.currentTimeMillis();
					long deltaTime = curTime- owner.lastFrameTime;
					owner.lastFrameTime = curTime;

					if (deltaTime < owner.frameInterval) {
						try {
							sleep(owner.frameInterval - deltaTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// lockCanvas can return null when the surface is not available. Renderer
					// exceptions are printed so one bad frame does not end the loop, and the
					// canvas is still posted.
					if (canvas != null) {
						try {
							renderer.onRender(canvas);
						} catch (Exception e) {
							e.printStackTrace();
						}
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}

	}

	/**
	 * Both methods are called on the render thread: onSizeChanged after each size change, before
	 * the next onRender.
	 */
	static public interface Renderer {
		void onRender(Canvas canvas);

		void onSizeChanged(int w, int h);

	}
}
