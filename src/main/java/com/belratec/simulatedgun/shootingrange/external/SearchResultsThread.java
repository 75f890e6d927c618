/*
 * Runs activity.searcher.search() off the UI thread and sends one status code to handler: 0 when
 * results exist, -1 when the search fails, -2 when there are no results.
 */
package com.belratec.simulatedgun.shootingrange.external;

import com.belratec.simulatedgun.SearchDialogActivity;

public class SearchResultsThread extends Thread 
{
	SearchHandler handler;
	SearchDialogActivity activity;
	
	public SearchResultsThread(SearchHandler aHandler,SearchDialogActivity aActivity)
	{
		handler=aHandler;
		activity=aActivity;
	}
	

	@Override
	public void run() 
	{
		int nStatus=0;

		if (!activity.searcher.search())
			nStatus=-1;
		else if (activity.searcher.results.size()==0)
			nStatus=-2;
		
		handler.sendEmptyMessage(nStatus);

	}
	
	
}
