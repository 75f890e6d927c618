/*
 * Reads the whole response into memory, writes it to filePath when one is set, then decodes the
 * same bytes; run hands the result to callBack with cached false. url and callBack must be set
 * before start.
 */
package com.belratec.simulatedgun.shootingrange.external;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a picture; when filePath is set the bytes are also saved there.
 */
public class DownloadThread extends Thread
{
	String url;
	CallBack callBack;
	String filePath;

	/**
	 * Blocking; returns the decoded picture, or null on failure.
	 */
	public Bitmap download()
	{
		try {
			ByteArrayOutputStream out=new ByteArrayOutputStream();
			try (InputStream in=new URL(url).openStream())
			{
				byte[] buf=new byte[8192];
				for (int n;(n=in.read(buf))>0;)
					out.write(buf,0,n);
			}
			byte[] data=out.toByteArray();
			if (filePath!=null)
				try (FileOutputStream fo=new FileOutputStream(filePath))
				{
					fo.write(data);
				}
			// Any failure, including the save, lands in the catch, so with filePath set a picture
			// is never returned unsaved.
			return BitmapFactory.decodeByteArray(data,0,data.length);
		} catch (Exception ex)
		{
			return null;
		}
	}

	@Override
	public void run()
	{
		callBack.onResult(download(),false);
	}
}
