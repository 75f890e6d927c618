/*
 * Shows a search box over a status line and a three-column thumbnail grid. The Search button
 * stores the words in the ImageSearcher, empties the grid and starts a SearchResultsThread with
 * the SearchHandler and this activity. showStatus() and showThumbnails() are public for other
 * classes to call. Choosing a thumbnail asks its SearchResult to download the full picture.
 */
package com.belratec.simulatedgun;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belratec.simulatedgun.shootingrange.external.ImageSearcher;
import com.belratec.simulatedgun.shootingrange.external.SearchHandler;
import com.belratec.simulatedgun.shootingrange.external.SearchResult;
import com.belratec.simulatedgun.shootingrange.external.SearchResultsThread;

/**
 * Finds a target picture: the player searches by words and picks a thumbnail; the picture then
 * becomes the shooting range's target for the gun in the Intent.
 */
public class SearchDialogActivity extends Activity {
	public ImageSearcher searcher;
	public SearchHandler handler;
	private EditText words;
	private TextView status;
	private GridLayout grid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate, because Android applies it when the window is
		// created there.
		setTheme(android.R.style.Theme_Dialog);
		super.onCreate(savedInstanceState);
		setTitle("Search a Target Picture");
		searcher = new ImageSearcher(this);
		handler = new SearchHandler(this);
		words = new EditText(this);
		words.setSingleLine();
		Button search = new Button(this);
		search.setText("Search");
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The thread is given only the handler and this activity, so the words travel
				// through searcher.query, which is set before start.
				searcher.query = words.getText().toString();
				grid.removeAllViews();
				showStatus("Searching...");
				new SearchResultsThread(handler, SearchDialogActivity.this).start();
			}
		});
		status = new TextView(this);
		grid = new GridLayout(this);
		grid.setColumnCount(3);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(grid);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(words);
		layout.addView(search);
		layout.addView(status);
		layout.addView(scroll);
		setContentView(layout);
	}

	public void showStatus(String text) {
		status.setText(text);
	}

	/**
	 * Shows the thumbnails that have arrived; choosing one downloads its picture.
	 */
	public void showThumbnails() {
		// Each call rebuilds the grid from the whole results list, so calling it again does not
		// add duplicates.
		grid.removeAllViews();
		// 100 density-independent pixels in screen pixels; density 2 gives 200-pixel squares.
		int size = (int) (100 * getResources().getDisplayMetrics().density);
		for (final SearchResult result : searcher.results) {
			// A result whose thumbnail has not arrived is skipped and shows only if this is called
			// again after it arrives.
			if (result.getCachedThumbnail() == null)
				continue;
			ImageView thumbnail = new ImageView(this);
			thumbnail.setImageBitmap(result.getCachedThumbnail());
			thumbnail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showStatus("Downloading...");
					result.downloadMedia();
				}
			});
			grid.addView(thumbnail, size, size);
		}
	}
}
