/*
 * run decodes path with options as inSampleSize (2 halves each side) and hands the bitmap, or null
 * when decoding fails, to callBack with cached true.
 */
package com.belratec.simulatedgun.shootingrange.external;

import android.graphics.BitmapFactory;

/**
 * Decodes a picture file on its own thread; options is the sample size (0 or 1 for full size).
 */
public class LocalFileThread extends Thread
{
	String path;
	CallBack callBack;
	int options;

	@Override
	public void run()
	{
		BitmapFactory.Options o=new BitmapFactory.Options();
		o.inSampleSize=options;
		callBack.onResult(BitmapFactory.decodeFile(path,o),true);
	}
}
