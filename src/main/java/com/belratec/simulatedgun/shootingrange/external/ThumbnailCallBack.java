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
	public void onResult(Object image,boolean cached)
	{
		//callback running in separate thread, do not do any UI operatins
		if (image!=null)
		{
			// The thumbnail is stored before message 100 is sent, so the handler finds it set. A
			// null image sends -1 instead.
			this.result.thumbnail=(Bitmap) image;
			activity.handler.sendEmptyMessage(100);
		} 
		else
			activity.handler.sendEmptyMessage(-1);
	}
	
}
