package com.belratec.simulatedgun.shootingrange.external;

import android.graphics.Bitmap;

import com.belratec.simulatedgun.SearchDialogActivity;

class ThumbnailCallBack implements CallBack
{
	SearchResult result;
	SearchDialogActivity activity;
	
	public ThumbnailCallBack(SearchDialogActivity aActivity,SearchResult aResult)
	{
		activity=aActivity;
		result=aResult;
	}
	
	@Override
	public void onResult(Object result,boolean cached)
	{
		//callback running in separate thread, do not do any UI operatins
		if (result!=null)
		{
			// The thumbnail is stored before message 100 is sent, so the handler finds it set. A
			// null result sends -1 instead.
			this.result.thumbnail=(Bitmap) result;
			activity.handler.sendEmptyMessage(100);
		} 
		else
			activity.handler.sendEmptyMessage(-1);
	}
	
}
