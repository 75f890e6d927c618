/*
 * Ties the camera to the surface's life: the constructor registers the view as its holder's
 * callback, so creating the surface opens the camera and previews onto it, and destroying the
 * surface stops and releases it.
 */
package com.belratec.simulatedgun.shootingrange;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera's preview while its surface exists.
 */
public class CameraPreviewSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	Camera camera;

	public CameraPreviewSurfaceView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
		}
		camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		camera.stopPreview();
		camera.release();
		// The released camera is not kept; the next surfaceCreated opens a new one.
		camera = null;
	}
}
