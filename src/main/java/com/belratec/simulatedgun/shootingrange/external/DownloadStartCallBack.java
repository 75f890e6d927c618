/*
 * Runs on the downloading thread. On failure it posts message -1 to the activity's handler. On
 * success it builds the range's Intent, carrying the gun index from the dialog's own Intent, the
 * picture's remote address from the result's XML and its saved path, then starts it on the UI
 * thread, since this thread isn't it.
 */
package com.belratec.simulatedgun.shootingrange.external;

import android.content.Intent;

import com.belratec.simulatedgun.ResourceManager;
import com.belratec.simulatedgun.SearchDialogActivity;
import com.belratec.simulatedgun.shootingrange.ShootingRangeActivity;

import org.w3c.dom.Node;

/**
 * After the chosen picture is downloaded, opens the shooting range with it as the target.
 */
class DownloadStartCallBack implements CallBack
{
	SearchDialogActivity activity;
	SearchResult result;

	public DownloadStartCallBack(SearchDialogActivity aActivity,SearchResult aResult)
	{
		activity=aActivity;
		result=aResult;
	}

	@Override
	public void onResult(Object image,boolean cached)
	{
		if (image==null)
		{
			activity.handler.sendEmptyMessage(-1);
			return;
		}
		final Intent intent=new Intent(activity,ShootingRangeActivity.class);
		ResourceManager.copyGunInfoIndex(activity.getIntent(),intent);
		// Only direct children are scanned; if several carry that tag, the last one wins because
		// putExtra overwrites.
		for (Node n=result.xmlNode.getFirstChild();n!=null;n=n.getNextSibling())
			if (n.getNodeName().equalsIgnoreCase("d:MediaUrl"))
				intent.putExtra("com.belratec.simulatedgun.Key_TargetUrl",n.getTextContent());
		intent.putExtra("com.belratec.simulatedgun.Key_TargetLocalUrl",result.downloadPath);
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				activity.startActivity(intent);
			}
		});
	}
}
