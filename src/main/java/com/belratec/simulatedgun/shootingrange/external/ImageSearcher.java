/*
 * search reads the base address from the default preferences, appends the URL-encoded query as the
 * Query parameter, parses the XML reply and wraps each m:properties element as a SearchResult tied
 * to the activity. results is replaced only when the request and parse both succeed, so a failed
 * search leaves the previous list in place.
 */
package com.belratec.simulatedgun.shootingrange.external;

import android.preference.PreferenceManager;

import com.belratec.simulatedgun.SearchDialogActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Asks the image search service for pictures matching query. Its address is the setting
 * imagesearch_url.
 */
public class ImageSearcher
{
	public List<SearchResult> results=new ArrayList<SearchResult>();
	public String query="";
	SearchDialogActivity activity;

	public ImageSearcher(SearchDialogActivity aActivity)
	{
		activity=aActivity;
	}

	/**
	 * Blocking; keeps the results with a valid thumbnail. False when the search failed.
	 */
	public boolean search()
	{
		String address=PreferenceManager.getDefaultSharedPreferences(activity).getString("imagesearch_url","http://127.0.0.1:8090/search");
		try (InputStream in=new URL(address+"?Query="+URLEncoder.encode(query,"UTF-8")).openStream())
		{
			Document doc=DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			NodeList nodes=doc.getElementsByTagName("m:properties");
			List<SearchResult> found=new ArrayList<SearchResult>();
			for (int i=0;i<nodes.getLength();i++)
			{
				SearchResult r=new SearchResult(nodes.item(i));
				r.activity=activity;
				// Entries that fail isValidThumbnail are dropped, so a successful search can still
				// leave results empty.
				if (r.isValidThumbnail())
					found.add(r);
			}
			results=found;
			return true;
		} catch (Exception ex)
		{
			return false;
		}
	}
}
