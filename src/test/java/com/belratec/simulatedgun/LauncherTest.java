/*
 * Exercises the launcher and the gun chooser under Robolectric. choose starts MainActivity, clicks
 * a category row and waits for the GunChooseView that then becomes the content view; frame renders
 * it onto an 800x480 RecordingCanvas; nextStarted reads the Intent that the last action started.
 * The tests cover paging, the icon bar's settings, the info and play screens, and reloading after
 * coming back.
 */
package com.belratec.simulatedgun;

import static com.belratec.simulatedgun.GameTestSupport.fling;
import static com.belratec.simulatedgun.GameTestSupport.tap;
import static com.belratec.simulatedgun.GameTestSupport.waitLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.belratec.simulatedgun.GameTestSupport.RecordingCanvas;
import com.belratec.simulatedgun.andenginevs.GunPlay_BrownBess_Activity;
import com.belratec.simulatedgun.andenginevs.GunPlay_FlameThrower_Activity;
import com.belratec.simulatedgun.andenginevs.GunPlay_M72Law_Activity;
import com.belratec.simulatedgun.vs.GunChooseState;
import com.belratec.simulatedgun.vs.GunChooseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LauncherTest {
	private org.robolectric.android.controller.ActivityController<MainActivity> controller;
	private MainActivity launcher;

	/** Starts the program and picks a category, as the player does. */
	private GunChooseView choose(int category) throws InterruptedException {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		launcher = controller.get();
		ListView list = (ListView) shadowOf(launcher).getContentView();
		// Clicking the row replaces the list with the chooser, so the content view is read a
		// second time.
		shadowOf(list).performItemClick(category);
		GunChooseView view = (GunChooseView) shadowOf(launcher).getContentView();
		waitLoaded(view.getState().getCacheManager());
		return view;
	}

	private static RecordingCanvas frame(GunChooseView view) {
		RecordingCanvas canvas = new RecordingCanvas(800, 480);
		view.onRender(canvas);
		return canvas;
	}

	private Intent nextStarted() {
		return shadowOf(launcher).getNextStartedActivity();
	}

	@Test
	public void startShowsTheCategoriesThenThatCategorysGuns() throws Exception {
		launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) shadowOf(launcher).getContentView();
		assertEquals(ResourceManager.categoryNames.length, list.getAdapter().getCount());
		assertEquals("Shotguns", list.getAdapter().getItem(1));

		GunChooseView view = choose(1);
		RecordingCanvas canvas = frame(view);
		// Only the first page's guns are drawn; four pages of two means the category holds 7 or 8
		// guns.
		assertTrue(canvas.texts.contains("Please choose your Shotguns"));
		assertTrue(canvas.texts.contains("Benelli M3 Super90"));
		assertTrue(canvas.texts.contains("W1200"));
		assertFalse(canvas.texts.contains("Franchi SPAS-12"));
		assertTrue(canvas.texts.contains("Page: 1/4"));
	}

	@Test
	public void loadingScreenShowsUntilTheCacheHasLoaded() throws Exception {
		GunChooseView view = choose(0);
		// A fresh CacheManager has not loaded, so the view must draw the state's snapshot and no
		// text at all.
		GunChooseState loading = new GunChooseState();
		loading.gunType = "Handguns";
		loading.setCacheManager(new CacheManager());
		view.setState(loading);
		RecordingCanvas canvas = frame(view);
		assertTrue(canvas.texts.isEmpty());
		assertTrue(canvas.bitmaps.contains(loading.snapshot));
	}

	@Test
	public void flingsAndEdgeArrowsTurnThePageWithinRange() throws Exception {
		GunChooseView view = choose(1);
		GunChooseState state = view.getState();
		// A left-to-right fling on page 0 stays there; right-to-left goes forward one page.
		fling(view, 100, 700, 240);
		assertEquals(0, state.page);
		fling(view, 700, 100, 240);
		assertEquals(1, state.page);
		// Two taps on this icon go from page 1 to 3; a third tap and a forward fling on the last
		// page both leave it at 3.
		tap(view, GunChooseView.getIconRect(2130837697));
		tap(view, GunChooseView.getIconRect(2130837697));
		assertEquals(3, state.page);
		tap(view, GunChooseView.getIconRect(2130837697));
		fling(view, 700, 100, 240);
		assertEquals(3, state.page);
		// The other icon steps back from 3 to 2, and a backward fling then reaches 1.
		tap(view, GunChooseView.getIconRect(2130837533));
		fling(view, 100, 700, 240);
		assertEquals(1, state.page);
	}

	@Test
	public void soundVibrateAndHomeIconsFlipTheirSettings() throws Exception {
		GunChooseView view = choose(0);
		CacheManager cache = view.getState().getCacheManager();
		assertTrue(frame(view).bitmaps.contains(cache.getBitmap(2130837765)));

		// Each toggle is checked three ways: the stored preference, the toast text and which icon
		// bitmap the next frame draws.
		tap(view, view.getSoundRect());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(launcher).getBoolean("enable_sound", true));
		assertEquals("Sound is turned off", ShadowToast.getTextOfLatestToast());
		assertTrue(frame(view).bitmaps.contains(cache.getBitmap(2130837764)));

		tap(view, view.getVibrateRect());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(launcher).getBoolean("enable_vibrate", true));
		assertEquals("Vibration is turned off", ShadowToast.getTextOfLatestToast());
		RecordingCanvas canvas = frame(view);
		assertTrue(canvas.bitmaps.contains(cache.getBitmap(2130837782)));
		// The pixel at (12, 12) is black here and becomes gray 180 once the home tap stores
		// bg_type_2 as 1.
		assertEquals(Color.BLACK, canvas.bitmap.getPixel(12, 12));

		tap(view, view.getHomeRect());
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(launcher).getString("bg_type_2", "0"));
		assertEquals(Color.rgb(180, 180, 180), frame(view).bitmap.getPixel(12, 12));
	}

	@Test
	public void settingsIconOpensSettingsWhoseValuesTheGameReads() throws Exception {
		GunChooseView view = choose(0);
		tap(view, view.getMenuRect());
		Intent intent = nextStarted();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		// The first settings row changes a value that the still-open chooser reads on its next
		// frame.
		shadowOf(settings.getListView()).performItemClick(0);
		assertTrue(frame(view).bitmaps.contains(view.getState().getCacheManager().getBitmap(2130837764)));
	}

	@Test
	public void infoButtonOpensTheGunsInfo() throws Exception {
		GunChooseView view = choose(3);
		// Nav button 1 on the first page of category 3 carries that gun to InfoActivity, which
		// fills its name, category and text from it.
		tap(view, view.getNavButtonRect(1));
		Intent intent = nextStarted();
		assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
		GunInfo gun = ResourceManager.getGunInfo(intent);
		assertEquals("H&K G36C", gun.name);

		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
		assertEquals("H&K G36C", ((TextView) info.findViewById(R.id.info_name)).getText().toString());
		assertEquals("Assault Rifles", ((TextView) info.findViewById(R.id.info_category)).getText().toString());
		assertEquals(info.getString(R.string.item153_hk_g36c),
				((TextView) info.findViewById(R.id.info_text)).getText().toString());
	}

	@Test
	public void tappingAGunOpensItsPlayScreenWithThatGun() throws Exception {
		GunChooseView view = choose(0);
		tapGun(view, 1);
		Intent intent = nextStarted();
		assertEquals(GunPlayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Taurus Model 66 .357 Magnum", ResourceManager.getGunInfo(intent).name);

		// Each of these guns must start its own activity class instead of GunPlayActivity.
		int[] ids = {2130837658, 2130837724, 2130837672};
		Class<?>[] screens = {GunPlay_BrownBess_Activity.class, GunPlay_M72Law_Activity.class,
				GunPlay_FlameThrower_Activity.class};
		for (int i = 0; i < ids.length; i++) {
			GunInfo gun = ResourceManager.findGunByIconId(ids[i]);
			view = choose(java.util.Arrays.asList(ResourceManager.categoryNames).indexOf(gun.category));
			int index = 0;
			// A linear search of the chooser's cache; with two guns per page, index 5 means page
			// 2, column 1.
			while (view.getState().getCacheManager().getGunInfo(index) != gun)
				index++;
			view.getState().page = index / 2;
			tapGun(view, index % 2);
			intent = nextStarted();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(gun, ResourceManager.getGunInfo(intent));
		}
	}

	@Test
	public void comingBackFromAGunLoadsTheChooserAgain() throws Exception {
		GunChooseView view = choose(0);
		CacheManager cache = view.getState().getCacheManager();
		tapGun(view, 0);
		controller.pause();
		GunPlayActivity play = Robolectric.buildActivity(GunPlayActivity.class, nextStarted()).setup().get();
		waitLoaded(((com.belratec.simulatedgun.vs.GunPlay_Generic_Processor) play.processor).getState().getCacheManager());
		// Starting the gun screen leaves the paused chooser's cache not LOADED; resume must load
		// it again before the title is drawn.
		assertTrue(cache.getStatus() != CacheManager.LOADED);

		play.finish();
		controller.resume();
		waitLoaded(cache);
		assertTrue(frame(view).texts.contains("Please choose your Handguns"));
	}

	private static void tapGun(GunChooseView view, int column) {
		Rect grid = view.getGridRect();
		// The grid is split into two equal columns of full height, and the tap lands at a column's
		// center; on a grid 600 wide, column 1 runs from left+300 to left+600.
		int cell = grid.width() / 2;
		tap(view, new Rect(grid.left + column * cell, grid.top, grid.left + (column + 1) * cell, grid.bottom));
	}
}
