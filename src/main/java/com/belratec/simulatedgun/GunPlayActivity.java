/*
 * Builds the play screen from the gun in the Intent. ProcessorCreator picks the processor, which
 * is initialised with a new GunPlayView and then supplies the frame interval, the touch handler
 * and the drawing. The processor's input handler serves both as the view's touch listener and as
 * the accelerometer listener. That listener is registered on resume and removed on pause.
 */
package com.belratec.simulatedgun;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;

import com.belratec.gunlib.GlobalObject;
import com.belratec.gunlib.GunPlayView;
import com.belratec.simulatedgun.vs.GameBaseView;
import com.belratec.simulatedgun.vs.IProcessor;
import com.belratec.simulatedgun.vs.ProcessorCreator;

/**
 * Plays the gun in the Intent with the processor that claims it.
 */
public class GunPlayActivity extends Activity {
	IProcessor processor;
	private SensorManager sensorManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init comes first so that anything below that reads GlobalObject's context finds it set.
		GlobalObject.init(this);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		GunInfo info = ResourceManager.getGunInfo(getIntent());
		processor = ProcessorCreator.createProcessor(info);
		GunPlayView view = new GunPlayView(this);
		processor.init(view, info);
		view.setFrameInterval(processor.getFrameInterval());
		view.setOnTouchListener((View.OnTouchListener) processor.getInputHandler());
		setContentView(view);
		view.setRenderer(new GameBaseView.Renderer() {
			@Override
			public void onRender(Canvas canvas) {
				processor.draw(canvas);
			}

			@Override
			public void onSizeChanged(int w, int h) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume makes this the front activity again, so dialogs opened through GlobalObject,
		// such as the field chooser, attach here.
		GlobalObject.setCurrentActivity(this);
		sensorManager.registerListener((SensorListener) processor.getInputHandler(),
				SensorManager.SENSOR_ACCELEROMETER);
		// (re)loads the gun's cache, which a range opened from here frees
		processor.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener((SensorListener) processor.getInputHandler());
	}
}
