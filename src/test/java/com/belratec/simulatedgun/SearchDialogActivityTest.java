/*
 * Drives the picture-search dialog end to end against a local ImageSearchServer serving the stub
 * pictures folder. The dialog is reached the way a player reaches it: a field-choice dialog for
 * one gun, its third item, then the activity that item starts. The helpers find widgets by their
 * position under the content view's first child, so reordering the dialog's layout breaks every
 * test. Searching finishes asynchronously, so each test types words, clicks search, then sleeps in
 * real time and drains the main looper until a condition holds.
 */
package com.belratec.simulatedgun;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belratec.gunlib.GlobalObject;
import com.belratec.simulatedgun.shootingrange.ShootingRangeActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.function.BooleanSupplier;

import imagesearch.ImageSearchServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchDialogActivityTest {
	/**
	 * Kept in a field so the pick test can use assertSame to check that this exact GunInfo
	 * instance reaches the range intent.
	 */
	private final GunInfo gun = ResourceManager.gunInfos[3];
	private HttpServer server;
	private SearchDialogActivity dialog;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port; the URL preference below is built from the port
		// actually bound.
		server = ImageSearchServer.start(0, new File("stubs/imagesearch/pictures"));
		Activity gunScreen = Robolectric.buildActivity(Activity.class).setup().get();
		// commit() writes synchronously, so the URL is already stored when the search dialog
		// starts.
		PreferenceManager.getDefaultSharedPreferences(gunScreen).edit()
				.putString("imagesearch_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/search").commit();
		// the player takes the gun to a field and chooses the picture search
		GlobalObject.init(gunScreen);
		new FieldChooseDialogActivity(gunScreen, gun).show();
		// The dialog is shown through the main looper, which must be drained before
		// getLatestAlertDialog can return it.
		shadowOf(getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		dialog = Robolectric.buildActivity(SearchDialogActivity.class, shadowOf(gunScreen).getNextStartedActivity()).setup().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private View view(int index) {
		// Index 0 is the words box, 1 the search button, 2 the status text and 3 the container of
		// the thumbnail row.
		return ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
	}

	private ViewGroup thumbnails() {
		return (ViewGroup) ((ViewGroup) view(3)).getChildAt(0);
	}

	private String status() {
		return ((TextView) view(2)).getText().toString();
	}

	private void search(String words, BooleanSupplier done) throws InterruptedException {
		((EditText) view(0)).setText(words);
		view(1).performClick();
		waitFor(done);
	}

	private void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 10 ms, about five seconds; on timeout the loop just ends and the
		// following assertions report the failure.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
	}

	@Test
	public void searchShowsValidThumbnails() throws Exception {
		search("bottle", () -> thumbnails().getChildCount() > 0);
		// bottle_wide.jpg also matches but is wider than tall
		assertEquals(1, dialog.searcher.results.size());
		assertEquals(1, thumbnails().getChildCount());
	}

	@Test
	public void pickOpensRangeWithPicture() throws Exception {
		search("bottle", () -> thumbnails().getChildCount() > 0);
		thumbnails().getChildAt(0).performClick();
		// The range starts only after the pick is handled off the main thread, so the test polls
		// for a recorded start instead of reading it at once.
		waitFor(() -> shadowOf(dialog).peekNextStartedActivity() != null);
		Intent range = shadowOf(dialog).getNextStartedActivity();
		assertEquals(ShootingRangeActivity.class.getName(), range.getComponent().getClassName());
		assertSame(gun, ResourceManager.getGunInfo(range));
		assertTrue(range.getStringExtra("com.belratec.simulatedgun.Key_TargetUrl").endsWith("/bottle.jpg"));
		// Equal byte counts show the whole picture was saved to the local path handed to the
		// range.
		assertEquals(new File("stubs/imagesearch/pictures/bottle.jpg").length(),
				new File(range.getStringExtra("com.belratec.simulatedgun.Key_TargetLocalUrl")).length());
		// the range finishes when it can't load its target
		assertFalse(Robolectric.buildActivity(ShootingRangeActivity.class, range).setup().get().isFinishing());
	}

	@Test
	public void noResultsSaysSo() throws Exception {
		// Waiting for the status to leave "Searching..." covers both outcomes; the assertion then
		// tells them apart.
		search("zebra", () -> !status().equals("Searching..."));
		assertEquals("No results", status());
		assertFalse(dialog.isFinishing());
	}

	@Test
	public void unreachableServiceSaysSearchFailed() throws Exception {
		// With the server stopped before the search, the request cannot connect, and the dialog
		// must stay open with a message.
		server.stop(0);
		search("bottle", () -> !status().equals("Searching..."));
		assertEquals("Search failed", status());
		assertFalse(dialog.isFinishing());
	}
}
