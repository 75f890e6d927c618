/*
 * A runnable sample that asserts only through waitLoaded. It opens MainActivity, clicks the
 * category row named by the system property through the list's shadow, waits for the gun chooser
 * that replaces the content view to load, renders one frame onto an 800x480 RecordingCanvas and
 * saves its bitmap as a PNG.
 */
package com.belratec.simulatedgun;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.widget.ListView;

import com.belratec.simulatedgun.GameTestSupport.RecordingCanvas;
import com.belratec.simulatedgun.vs.GunChooseView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the program under Robolectric, picks the category given by -Dcategory (0 to 7, default
 * 0) and writes the gun chooser's first frame to target/chooser.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LauncherExample {
	@Test
	public void run() throws Exception {
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf((ListView) shadowOf(launcher).getContentView())
				.performItemClick(Integer.getInteger("category", 0));
		GunChooseView view = (GunChooseView) shadowOf(launcher).getContentView();
		GameTestSupport.waitLoaded(view.getState().getCacheManager());
		RecordingCanvas canvas = new RecordingCanvas(800, 480);
		view.onRender(canvas);
		// The target directory must already exist, or FileOutputStream throws and the run fails.
		try (FileOutputStream out = new FileOutputStream("target/chooser.png")) {
			canvas.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
