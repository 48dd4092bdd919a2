/*
 * Fetches RSS-style feeds over HTTP with jsoup and turns each item that has a title, link and date
 * into a News object. Until sorting is done, a News timeStamp holds epoch milliseconds as a
 * decimal string. The retrive* methods and main gather items from the fetchers, sort them through
 * compareNews, and only then overwrite every timeStamp with a PrettyTime phrase, which can no
 * longer be parsed as a number. A fetch that fails gives an empty result rather than an exception.
 * Items can be split into English and non-English by matching their link against the host
 * fragments in Constants.ENG_URLS.
 */
package com.sysazo.odianews.odianewsparser;

import com.ocpsoft.pretty.time.PrettyTime;
import com.sysazo.odianews.CommonFunctions;
import com.sysazo.odianews.Constants;
import com.sysazo.odianews.customclasses.News;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class OdiaFeedsRetriver 
{
	/**
	 * Public, static and mutable. getAllFeeds is called once per entry, one after another, so a
	 * slow feed can hold the loop for up to the 20 s timeout.
	 */
	public static String[] urls=new String[]{"http://sambad.in/feed/","http://www.dharitri.com/feed","http://pragativadi.com/feed/","http://odishasamaya.com/feed/","http://odishatv.in/feed","http://orissadiary.com/feed/",
		"http://www.odisha.com/feed/","http://odishareporter.in/feed","http://odiapua.com/feed/","http://incredibleorissa.com/feed/","http://www.samajalive.in/feed"};

	public static void main(String[] args) 
	{	
		ArrayList<News> snList=new ArrayList<News>();
		
		// A feed that cannot be loaded adds an empty list, so the total printed below only counts
		// feeds that answered.
		for(int i=0;i<urls.length;i++)
			snList.addAll(getAllFeeds(urls[i]));
		
		System.out.println("Total: "+snList.size());
		
		// newest first
		Collections.sort(snList, new Comparator<News>() {
			@Override
			public int compare(News o1, News o2) 
			{
				return compareNews(o2, o1);
			}
		});
		
		// This must run after the sort, because compareNews parses timeStamp as a long and would
		// fail on the relative phrase. An item whose date did not parse carries "0", so under
		// newest-first order it sorts last.
		for(int i=0;i<snList.size();i++)
			snList.get(i).timeStamp=getRelativeTime2(Long.parseLong(snList.get(i).timeStamp));
		
		int count=1;
		for(News s:snList)
		{
			System.out.println(count+" "+s.url+" ->"+s.timeStamp);
			count++;
		}
	}

	/**
	 * Orders by numeric timeStamp ascending, and callers swap the arguments to get newest first.
	 * For example, "5000" against "3000" returns 1, so compare(o1, o2) returns compareNews(o2, o1)
	 * = -1 and the 5000 item comes first. A non-numeric timeStamp returns -10, which sorting reads
	 * as o1 before o2.
	 */
	public static int compareNews(News o1,News o2)
	{
		try
		{
		if(Long.parseLong(o1.timeStamp)>Long.parseLong(o2.timeStamp))
			return 1;
		else if (Long.parseLong(o1.timeStamp)<Long.parseLong(o2.timeStamp))	
			return -1;
		}
		catch (NumberFormatException e)
		{
			System.out.println("NFEX: "+o1.url+","+o2.url);
			return -10;
		}
		return 0;
	}
	
	/**
	 * Runs the same pipeline as main over the static urls, but returns the list and logs each
	 * image URL.
	 */
	public static ArrayList<News> retrive()
	{
		ArrayList<News> snList=new ArrayList<News>();
		for(int i=0;i<urls.length;i++)
			snList.addAll(getAllFeeds(urls[i]));
		System.out.println("Total: "+snList.size());
		
		Collections.sort(snList, new Comparator<News>() {
			@Override
			public int compare(News o1, News o2) 
			{
				return compareNews(o2, o1);
			}
		});
		
		for(int i=0;i<snList.size();i++)
		{	
			snList.get(i).timeStamp=getRelativeTime2(Long.parseLong(snList.get(i).timeStamp));
			System.out.println("IURLKS: "+snList.get(i).imageUrl);
		}
		return snList;
	}
	
	/**
	 * Works like retrive, but over the caller's array. An empty array yields an empty list, and a
	 * null array throws.
	 */
	public static ArrayList<News> retriveFromUrls(String[] urlList)
	{
		ArrayList<News> snList=new ArrayList<News>();
		for(int i=0;i<urlList.length;i++)
			snList.addAll(getAllFeeds(urlList[i]));
		System.out.println("Total: "+snList.size());
		
		Collections.sort(snList, new Comparator<News>() {
			@Override
			public int compare(News o1, News o2) 
			{
				return compareNews(o2, o1);
			}
		});
		
		for(int i=0;i<snList.size();i++)
		{	
			snList.get(i).timeStamp=getRelativeTime2(Long.parseLong(snList.get(i).timeStamp));
			System.out.println("IURLKS: "+snList.get(i).imageUrl);
		}
		return snList;
	}
	
	/**
	 * Sorts and formats the items of one feed only.
	 */
	public static ArrayList<News> retriveFromLink(String link)
	{
		ArrayList<News> snList=new ArrayList<News>();
		snList.addAll(getAllFeeds(link));
		System.out.println("Total: "+snList.size());
		
		Collections.sort(snList, new Comparator<News>() {
			@Override
			public int compare(News o1, News o2) 
			{
				return compareNews(o2, o1);
			}
		});
		
		for(int i=0;i<snList.size();i++)
		{	
			snList.get(i).timeStamp=getRelativeTime2(Long.parseLong(snList.get(i).timeStamp));
			System.out.println("IURLKS: "+snList.get(i).imageUrl);
		}
		return snList;
	}
	
	/**
	 * When sortByTime is false, the list keeps the order getFeedsFromPro returns, which after its
	 * de-duplication is HashMap key order, not feed order.
	 */
	public static ArrayList<News> retriveFromProLink(String link,String lang,boolean sortByTime)
	{
		ArrayList<News> snList=new ArrayList<News>();
		snList.addAll(getFeedsFromPro(link,lang));
		System.out.println("Total: "+snList.size());
		
		if(sortByTime)
		{
			Collections.sort(snList, new Comparator<News>() {
				@Override
				public int compare(News o1, News o2) 
				{
					return compareNews(o2, o1);
				}
			});
		}
		
		for(int i=0;i<snList.size();i++)
		{	
			snList.get(i).timeStamp=getRelativeTime2(Long.parseLong(snList.get(i).timeStamp));
			System.out.println("IURLKS: "+snList.get(i).imageUrl);
		}
		return snList;
	}
	
	/**
	 * Uses the XML parser, so custom tags such as web and guid are read as written. The lang
	 * argument chooses English sources or everything else, and the result holds each link only
	 * once.
	 */
	public static ArrayList<News> getFeedsFromPro(String url,String lang)
	{
		ArrayList<News> snList=new ArrayList<News>();

		Document doc=null;
	    try
	    {
	        // The empty-string prefix turns a null url into the text "null" instead of a
	        // NullPointerException at this point.
	        doc =Jsoup.connect(""+url)
	                  .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
	                  .timeout(20000)
	                  .header("Connection", "close")
	                  .parser(Parser.xmlParser()).get();
	    }
	    catch (IOException e)
	    {
	    	System.out.println("URLEX: "+url);
	        e.printStackTrace();
	        // Only a timeout gets a second attempt through CommonFunctions.getUrlContent, and that
	        // content goes through the XML parser too. Any other IOException leaves doc null.
	        if(e instanceof SocketTimeoutException)
	        {
	            doc=Jsoup.parse(CommonFunctions.getUrlContent(""+url, 20000), "", Parser.xmlParser());
	        }
	    }
	    catch (OutOfMemoryError e)
	    {
	        // An out-of-memory error while loading leaves doc null, so the method returns an empty
	        // list instead of propagating.
	        e.printStackTrace();
	        System.out.println("MAINERR:> MEM OUT");
	    }
		
		if(doc==null)	//returning empty if unable to retrive
			return new ArrayList<News>();
		
		Elements items=doc.select("item");
		System.out.println(items.size());
		
		for(Element item:items)
		{
			// Title and description text can itself contain markup, so it is parsed again and
			// reduced to plain text.
			String title=Jsoup.parse(item.select("title").text()).text();
			String content=Jsoup.parse(item.select("description").text()).text();
			// The web element is preferred, and guid is the fallback when web is empty.
			String siteUrl=item.select("web").text();
			if(siteUrl!=null&&(siteUrl.length()==0))
				siteUrl=item.select("guid").text();
			if((url.equals("http://www.odisha.com/feed/")||url.equals("http://odiapua.com/feed/"))&&(siteUrl.length()==0))
				siteUrl=item.select("guid").text();
			String timeStamp=item.select("pubDate").text();
			
			// An item missing any one of title, link or date is dropped without notice.
			if(title.length()>0&&siteUrl.length()>0&&timeStamp.length()>0)
			{
				// Any lang string containing "en" selects the English branch, and a null lang
				// throws here.
				if(lang.contains("en"))
				{
					for(int i=0;i<Constants.ENG_URLS.length;i++)
					{
						if(siteUrl.toLowerCase().contains(Constants.ENG_URLS[i]))
						{
							snList.add(new News(title, content, siteUrl, "").setTimeStamp(""+getTimeMillis(timeStamp)));
							break;
						}
					}
				}
				else
				{
					// An item is added only when the last host fails to match. With three hosts,
					// misses at i=0, 1 and 2 add it at i=2, while a match at i=1 breaks and skips
					// it. With an empty ENG_URLS, nothing is added.
					for(int i=0;i<Constants.ENG_URLS.length;i++)
					{
						if(siteUrl.toLowerCase().contains(Constants.ENG_URLS[i]))
							break;
						else if(i==Constants.ENG_URLS.length-1)
							snList.add(new News(title, content, siteUrl, "").setTimeStamp(""+getTimeMillis(timeStamp)));
					}
				}
			}
		}
		
		// drop duplicates by url
		HashMap<String,News> hashMap=new HashMap<String,News>();
		// When links repeat, the later item overwrites the earlier one in the map.
		for(int i=0;i<snList.size();i++)
			hashMap.put(snList.get(i).url, snList.get(i));
		
		snList.clear();
		Set<String> urls=hashMap.keySet();
		for(String u:urls)
			snList.add(hashMap.get(u));
		
		return snList;
	}
	
	/**
	 * Groups items by the name attribute of each cat element and uses jsoup's default HTML parser,
	 * unlike getFeedsFromPro. A name that repeats replaces the earlier group's list. The
	 * timeStamps here are already relative phrases, so these lists cannot be passed through
	 * compareNews.
	 */
	public static HashMap<String, ArrayList<News>> getHomeFeedsFromPro(String url,String lang)
	{
		HashMap<String,ArrayList<News>> hashMap=new HashMap<String, ArrayList<News>>();
		
		Document doc=null;
	    try
	    {
	        doc =Jsoup.connect(""+url)
	                  .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
	                  .timeout(20000)
	                  .header("Connection", "close")
	                  .get();
	    }
	    catch (IOException e)
	    {
	    	System.out.println("URLEX: "+url);
	        e.printStackTrace();
	    }
	    catch (OutOfMemoryError e)
	    {
	        e.printStackTrace();
	    }
	    catch (ArrayIndexOutOfBoundsException e)
	    {
	    	e.printStackTrace();
	    }
	    
	    if(doc==null)	//returning empty if unable to retrive
			return new HashMap<String, ArrayList<News>>();
		
		// select searches all descendants, so items inside nested cat elements are counted in
		// every enclosing cat as well.
		Elements cats=doc.select("cat");
		
		for(Element cat:cats)
		{
			ArrayList<News> snList=new ArrayList<News>();
			Elements items=cat.select("item");
			
			for(Element item:items)
			{
				String title=Jsoup.parse(item.select("title").text()).text();
				String content=Jsoup.parse(item.select("description").text()).text();
				String siteUrl=item.select("web").text();
				if(siteUrl!=null&&(siteUrl.length()==0))
					siteUrl=item.select("guid").text();
				if((url.equals("http://www.odisha.com/feed/")||url.equals("http://odiapua.com/feed/"))&&(siteUrl.length()==0))
					siteUrl=item.select("guid").text();
				String timeStamp=item.select("pubDate").text();
				
				if(title.length()>0&&siteUrl.length()>0&&timeStamp.length()>0)
				{
					// An English lang keeps only the English sources; any other keeps every item.
					boolean english=false;
					for(String host:Constants.ENG_URLS)
						english|=siteUrl.toLowerCase().contains(host);
					if(lang.contains("en")&&!english)
						continue;
					// Converts straight to a relative phrase. A date that fails to parse becomes
					// time 0 and is described relative to that instant.
					String relativeTime=getRelativeTime2(Long.parseLong(""+getTimeMillis(timeStamp)));
					snList.add(new News(title, content, siteUrl, "").setTimeStamp(relativeTime));
				}
			}
			// A cat with no qualifying items still gets an entry, holding an empty list.
			hashMap.put(cat.attr("name"), snList);
		}
		
		Set<String> cat=hashMap.keySet();
		for(String c:cat)
		{
			System.out.println("HCAT:> "+c+"->"+hashMap.get(c).size());
		}
		return hashMap;
	}
	

	/**
	 * Filters by lang like getFeedsFromPro, but it neither de-duplicates nor sorts. It stores the
	 * views text in timeStamp instead of a date, so retrive-style parsing works only if that text
	 * is a plain integer.
	 */
	public static ArrayList<News> getTrendFeedsFromPro(String url,String lang)
	{
		ArrayList<News> snList=new ArrayList<News>();

		Document doc=null;
	    try
	    {
	        doc =Jsoup.connect(""+url)
	                  .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
	                  .timeout(20000)
	                  .header("Connection", "close")
	                  .get();
	    }
	    catch (IOException e)
	    {
	    	System.out.println("URLEX: "+url);
	        e.printStackTrace();
	    }
	    catch (OutOfMemoryError e)
	    {
	        e.printStackTrace();
	    }
		
		if(doc==null)	//returning empty if unable to retrive
			return new ArrayList<News>();
		
		Elements items=doc.select("item");
		System.out.println(items.size());
		
		for(Element item:items)
		{
			String title=Jsoup.parse(item.select("title").text()).text();
			String content=Jsoup.parse(item.select("description").text()).text();
			String siteUrl=item.select("web").text();
			if(siteUrl!=null&&(siteUrl.length()==0))
				siteUrl=item.select("guid").text();
			if((url.equals("http://www.odisha.com/feed/")||url.equals("http://odiapua.com/feed/"))&&(siteUrl.length()==0))
				siteUrl=item.select("guid").text();
			// This is a view count, not a date. The non-empty check below still requires it to be
			// present.
			String timeStamp=item.select("views").text();
			
			if(title.length()>0&&siteUrl.length()>0&&timeStamp.length()>0)
			{
				if(lang.contains("en"))
				{
					for(int i=0;i<Constants.ENG_URLS.length;i++)
					{
						if(siteUrl.toLowerCase().contains(Constants.ENG_URLS[i]))
						{
							snList.add(new News(title, content, siteUrl, "").setTimeStamp(""+timeStamp));
							break;
						}
					}
				}
				else
				{
					for(int i=0;i<Constants.ENG_URLS.length;i++)
					{
						if(siteUrl.toLowerCase().contains(Constants.ENG_URLS[i]))
							break;
						else if(i==Constants.ENG_URLS.length-1)
							snList.add(new News(title, content, siteUrl, "").setTimeStamp(""+timeStamp));
					}
				}
			}
		}
		
		return snList;
	}
	
	
	
	/**
	 * Uses the default HTML parser and reads the link element, with guid as the fallback only for
	 * the two feeds named below. Titles here are not parsed a second time.
	 */
	public static ArrayList<News> getAllFeeds(String url)
	{
		ArrayList<News> snList=new ArrayList<News>();
			
		Document doc=null;
		try 
 		{
			doc =Jsoup.connect(""+url)
	                  .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
	                  .timeout(20000)
	                  .header("Connection", "close")
	                  .get();
		} 
 		catch (IOException e1) 
 		{
			System.out.println("URLEX: "+url);
			e1.printStackTrace();
 		}
		
		if(doc==null)
		{
			System.out.println("NULL");
			return snList;
		}
		Elements items=doc.select("item");
		System.out.println(items.size());
		
		for(Element item:items)
		{
			String title=item.select("title").text();
			String content=Jsoup.parse(item.select("description").text()).text();
			String siteUrl=item.select("link").text();
			if((url.equals("http://www.odisha.com/feed/")||url.equals("http://odiapua.com/feed/"))&&(siteUrl.length()==0))
				siteUrl=item.select("guid").text();
			String timeStamp=item.select("pubDate").text();
			
			if(title.length()>0&&siteUrl.length()>0&&timeStamp.length()>0)
				snList.add(new News(title, content, siteUrl, "").setTimeStamp(""+getTimeMillis(timeStamp)));
		}
		
		return snList;
	}
	
	public static long getTimeMillis(String dateString)
	{
		// A new formatter is built on each call, so callers share no formatter state. When the
		// text carries a zone name, that parsed zone decides the result, and GMT+5:30 is only the
		// formatter's default.
		SimpleDateFormat sdf=new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz",Locale.ENGLISH);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
		
		// A parse failure returns 0, which callers store and sort as the oldest possible item.
		long time=0;
		try
		{
			time=sdf.parse(""+dateString).getTime();
		}
		catch (ParseException e)
		{
			System.out.println("PEX: "+e.getMessage());
			e.printStackTrace();
		}
		
		return time;
	}

	/**
	 * Picks the largest unit whose threshold the age strictly exceeds, and truncates toward zero.
	 * For example, 90,000 ms gives "1 minute ago", and exactly 86,400,000 ms gives "24 hour ago"
	 * because the day test needs more than a day. An age of 1000 ms or less, including a time in
	 * the future, gives "unknown time ago".
	 */
	public static String getRelativeTime(long postMillis)
	{
		long currentTime=System.currentTimeMillis();
		long postbefore = currentTime - postMillis;
         
         if (postbefore > 604800000L)
         {
             int week= (int) (postbefore / 604800000L);
             return week + " week ago";
         }
         else if (postbefore > 86400000L)
         {
             int day=(int) (postbefore / 86400000L);
             return day + " day ago";
         } 
         else if(postbefore>3600000L)
         {
        	 int hour=(int) (postbefore / 3600000L);
        	 return hour + " hour ago";
         }
         else if(postbefore>60000L) 
         {
        	 int minute=(int) (postbefore / 60000L);
        	 return minute+" minute ago";
         }
         else if(postbefore > 1000L)
         {
             int second= (int) (postbefore / 1000L);
             return second + " second ago";
         }
         else
             return "unknown time ago";
	}
	
	/**
	 * PrettyTime measures against the current clock, so the same millis produce different text
	 * over time.
	 */
	public static String getRelativeTime2(long time)
	{
		return new PrettyTime().format(new Date(time));
	}
}
