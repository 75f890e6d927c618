/*
 * cached is true when the picture was decoded from a local file and false when it was downloaded.
 */
package com.belratec.simulatedgun.shootingrange.external;

/**
 * What a download or file thread hands its result to, on that thread: a Bitmap, or null on failure.
 */
public interface CallBack
{
	void onResult(Object result,boolean cached);
}
