/*
 * Runs on the main looper, so threads can post bare message codes and the dialog is touched only
 * on the UI thread. Code 0 also starts every result's thumbnail load, and each later 100 redraws
 * the thumbnails.
 */
package com.belratec.simulatedgun.shootingrange.external;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belratec.simulatedgun.SearchDialogActivity;

/**
 * Shows the search threads' news on the dialog: 0 results, -1 failure, -2 no results, 100 a
 * thumbnail arrived.
 */
public class SearchHandler extends Handler
{
	SearchDialogActivity activity;

	public SearchHandler(SearchDialogActivity aActivity)
	{
		super(Looper.getMainLooper());
		activity=aActivity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0:
			activity.showStatus("");
			for (SearchResult r : activity.searcher.results)
				r.loadThumbnail();
			break;
		case 100:
			activity.showThumbnails();
			break;
		case -1:
			activity.showStatus("Search failed");
			break;
		case -2:
			activity.showStatus("No results");
			break;
		}
	}
}
