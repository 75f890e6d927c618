/*
 * Wraps one result node of an XML search response and fetches its media. The thumbnail URL, media
 * URL, size and content type are read by walking named child elements with findChild and joining
 * their text with getNodeText. Loads go through DownloadThread or LocalFileThread: with a callback
 * they run on a new thread and the result arrives through that callback; without one the download
 * runs inline and its return value is used directly. loadThumbnail and downloadMedia pass activity
 * to their callbacks, so activity needs to be set before they run.
 */
package com.belratec.simulatedgun.shootingrange.external;

import android.graphics.Bitmap;
import android.os.Environment;

import com.belratec.simulatedgun.SearchDialogActivity;

import java.io.File;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SearchResult   
{
	public boolean selected=false;
	Node xmlNode;
	SearchDialogActivity activity;
	String localPath="";	//if not empty, the thumbnail is loaded from this local path instead of being downloaded
	String downloadPath="";	//path the media is downloaded to

	Bitmap thumbnail=null;
	Bitmap image=null;
	
	SearchResult(Node aXmlNode)
	{
		xmlNode=aXmlNode;
	}
	
	/**
	 * With a null callback the download runs on the calling thread and its bitmap is returned;
	 * otherwise the thread is started and null is returned at once, with the bitmap arriving later
	 * through cb.
	 */
	private Bitmap loadBitmap(String sUrl,CallBack cb)
	{
		Bitmap result=null;
		
		DownloadThread at=new DownloadThread();
		at.url = sUrl;
		at.callBack=cb;
		if (cb==null)
			result=at.download();
		else at.start();
		return result;
	}
	
	private Bitmap loadLocalBitmap(String sLoc, CallBack cb,int options)
	{
		LocalFileThread lt=new LocalFileThread();
		lt.path=sLoc;
		lt.callBack=cb;
		lt.options=options;
		lt.start();
		return null;
	}

	
	/**
	 * Joins the values of all child nodes, so a text-only element yields its text and an element
	 * with no children gives an empty string; a null node throws NullPointerException.
	 */
	private String getNodeText(Node node)
	{ 	
		String rt = "";
		NodeList nodes = node.getChildNodes();
		int nodeCount = nodes.getLength();
		for (int lp = 0; lp < nodeCount; lp++)
		{   
			if (nodes.item(lp)!=null)
			{
				rt = rt + nodes.item(lp).getNodeValue();
			}
		}
		return rt;
	}

	/**
	 * Node names are compared case-insensitively and include the d: prefix; the first match is
	 * returned, or null when none matches.
	 */
	private Node findChild(Node parent,String name)
	{
		NodeList nodes = parent.getChildNodes();
		int nCount=nodes.getLength();
		for (int i=0;i<nCount;i++)
		{
			Node n=nodes.item(i);
			if (n.getNodeName().equalsIgnoreCase(name))
				return n;
		}
		return null;
	}


	/**
	 * Every call targets the same file name in external storage, differing only by extension.
	 * downloadPath is set before the download starts, so it is readable while a background
	 * download is still running.
	 */
	private void downloadToFile(String sUrl,CallBack cb) 
	{
		
		DownloadThread at=new DownloadThread();
		at.url = sUrl;
		at.callBack=cb;
		File file = new File(Environment.getExternalStorageDirectory(), "examplegames.guns.target" + getFileExtension());
		at.filePath = file.getPath();
		downloadPath=file.getPath();
		if (cb==null)
			at.download();
		else at.start();
	}
	
	/**
	 * Returns the cached thumbnail when present. With a callback the returned value stays null
	 * until ThumbnailCallBack stores the bitmap in thumbnail; the remote URL comes from
	 * d:Thumbnail/d:MediaUrl.
	 */
	public Bitmap getThumbnail(CallBack cb)
	{
		if (thumbnail==null) 
		{
			if (localPath.length()!=0)
			{
				loadLocalBitmap(localPath,cb,0);
			} 
			else 
			{
				thumbnail = loadBitmap(getNodeText(findChild(findChild(xmlNode,"d:Thumbnail"),"d:MediaUrl")),cb);
			}
		}
		return thumbnail;
	}

	
	public String getFileExtension()
	{
		// Maps the lower-cased d:ContentType to an extension by substring, e.g. image/jpeg gives
		// .jpg; an unknown type, or a missing element whose NullPointerException is swallowed,
		// gives null.
		try {
			String sFormat = getNodeText(findChild(xmlNode,"d:ContentType")).toLowerCase();
			//image/png
			if (sFormat.contains("jpeg"))
				return ".jpg";
			if (sFormat.contains("png"))
				return ".png";
			if (sFormat.contains("gif"))
				return ".gif";
		} catch (Exception ex)
		{
			
		}
		return null;
	}
	
	//a thumbnail is valid if it is at most 512x512, taller than it is wide
	//and of a known image type (jpeg, png or gif)
	public boolean isValidThumbnail()
	{
		// A missing or non-numeric d:Width or d:Height throws, and the throw counts as invalid.
		// Example: 300x400 passes the size test, while 400x400 fails because height must exceed
		// width.
		try {
			if (xmlNode!=null)
			{
				int width=Integer.parseInt(getNodeText(findChild(xmlNode,"d:Width")));
				int height=Integer.parseInt(getNodeText(findChild(xmlNode,"d:Height")));
				
				if (width>512 || height>512 || height<=width)
					return false;
				
				String format = getFileExtension();
				if (format==null)
					return false;
			}
			else
				return false;
			
		} catch (Exception ex)
		{
			return false;
		}
		return true;
	}

	public void downloadMedia()
	{
		// Fetches d:MediaUrl, not the thumbnail URL, into downloadPath on a background thread and
		// reports through DownloadStartCallBack.
		DownloadStartCallBack downloadCallBack = new DownloadStartCallBack(activity,this);
		downloadToFile(getNodeText(findChild(xmlNode,"d:MediaUrl")),downloadCallBack);
	}
	
	public Bitmap getCachedThumbnail()
	{
		return thumbnail;
	}
	
	public Bitmap loadThumbnail()
	{
		return getThumbnail(new ThumbnailCallBack(activity,this));
	}
	
	/**
	 * The pixels are freed and the field is cleared, so a later getThumbnail loads the thumbnail
	 * again.
	 */
	public void recycleThumbnail() {
		if (localPath != null || xmlNode != null)
		{
			if (thumbnail != null)
			{
				thumbnail.recycle();
			}
			thumbnail = null;
		}
	}

	public void recycleImage() {
		if (localPath != null || xmlNode != null)
		{
			if (image != null)
			{
				image.recycle();
			}
			image = null;
		}  		
	}
	
}
