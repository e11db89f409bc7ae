/*
 * Extracts the main article from a web page, fetched by URL or given as HTML. Source text is
 * normalized, parsed with jsoup, and each paragraph's parent is scored to choose one content box.
 * genRes moves that box into a fresh document with its own head meta tags. It then strips junk
 * tags, classes, ids and divs without content-like attribute values, rewrites image attributes,
 * and returns the text, HTML, title and image URLs in a ReadRes.
 */
package com.lorsarex.sample.readability;

import com.lamfire.utils.ArrayUtils;
import com.lamfire.utils.HttpClient;
import com.lamfire.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class JReadability {
	
	/**
	 * Attribute name under which getTopBox stores each candidate's score on the element itself.
	 */
	private static String ATTR_CONTENT_SCORE = "contentScore";
	private static String DOM_DEFAULT_CHARSET = "utf-8";
	/**
	 * Text of the fallback box returned when no paragraph parent scores above zero.
	 */
	private static String MESSAGE_CAN_NOT_GET = "Sorry, readability was unable to parse this page for content.  \n"
			+ "If you feel like it should have been able to,"
			+ "please let me know by mail: editor[at]mail.example";
	
	private static Set<String> junkTags = ArrayUtils.toHashSet("style","form","iframe","script","button","input","textarea","page","ul","li");
	private static Set<String> junkIds = ArrayUtils.toHashSet("downTips");
	private static Set<String> junkClss = ArrayUtils.toHashSet("share-box");
	private static Set<String> junkAttrs = ArrayUtils.toHashSet("style","class","onclick","onmouseover","align","border","margin");		
	
	/**
	 * The read overloads differ only in where the document comes from and whether extra head
	 * markup is given; a null headAppends adds nothing.
	 */
	public static ReadRes read(String url,long timeoutMillis,boolean isMobile,List<String> headAppends) throws Exception{
		Document doc = parseDoc(url,timeoutMillis,isMobile);
		return genRes(doc,isMobile,headAppends);
	}
	
	public static ReadRes read(String url,long timeoutMillis,boolean isMobile) throws Exception{
		Document doc = parseDoc(url,timeoutMillis,isMobile);
		return genRes(doc,isMobile,null);
	}	
	
	public static ReadRes read(String html,boolean isMobile) throws Exception{
		Document doc = parseDoc(html);
		return genRes(doc,isMobile,null);
	}
	
	public static ReadRes read(String html,boolean isMobile,List<String> headAppends) throws Exception{
		Document doc = parseDoc(html);
		return genRes(doc,isMobile,headAppends);
	}	
	
	private static ReadRes genRes(Document doc,boolean isMobile,List<String> headAppends) throws Exception{
		String title = getTitle(doc);
		Element contentBox = getTopBox(doc);
		Document newDoc = Jsoup.parse("");
		newDoc.head().append("<meta content=\"yes\" name=\"apple-mobile-web-app-capable\" />");
		newDoc.head().append("<meta content=\"text/html; charset="+DOM_DEFAULT_CHARSET+"\" http-equiv=\"Content-Type\" />");
		if(isMobile){
			newDoc.head().append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\"/>");
		}
		
		// Each entry is appended as raw HTML after the built-in meta tags, in list order.
		if(headAppends != null && !headAppends.isEmpty()){
			for(String ha : headAppends){
				newDoc.head().append(ha);
			}
		}

		// The empty body is dropped and the box is placed right after head; after() takes the box
		// out of the source document.
		newDoc.body().remove();
		newDoc.head().after(contentBox);
		
		removeJunkTag(newDoc);
		removeJunkAttr(newDoc);
		removeJunkCls(newDoc);
		removeJunkId(newDoc);
		
		// keep only divs with an attribute value hinting at content
		Elements elements = newDoc.getElementsByTag("div");
		for (Iterator<Element> iterator = elements.iterator(); iterator.hasNext();) {
			Element element = iterator.next();
			Attributes as = element.attributes();
			// A removed div takes its whole subtree with it. The top box itself is kept.
			if(element == contentBox){
				continue;
			}else if(as == null || as.size()<=0){
				element.remove();
			}else{
				// A div survives if any attribute value contains one of the five words in any
				// case; e.g. class "news-list" keeps it, while class "sidebar" alone removes it.
				boolean include = false;
				for(Attribute a:as){
					if(a.getValue().toLowerCase().indexOf("content")==-1&&
							a.getValue().toLowerCase().indexOf("text")==-1&&
							a.getValue().toLowerCase().indexOf("news")==-1&&
							a.getValue().toLowerCase().indexOf("title")==-1&&
							a.getValue().toLowerCase().indexOf("box")==-1){
						
						continue;
					}else{
						include = true;
					}
				}
				if(!include){
					element.remove();
				}
			}
		}
		
		// Images are collected after the div filter, so images inside removed divs are not listed.
		Elements imgs = contentBox.getElementsByTag("img");
		List<String> imageUrls = new ArrayList<String>();
		for(Element ee: imgs){
			try{
				// A non-blank data-original replaces src, so lazily loaded images get their real
				// address.
				if(StringUtils.isNotBlank(ee.attr("data-original"))){
					ee.attr("src",ee.attr("data-original"));
				}
				// Only sources containing "http" anywhere are listed; relative paths stay in the
				// HTML but not in the list.
				if(StringUtils.isNotBlank(ee.attr("src"))&&(ee.attr("src").indexOf("http")!=-1||ee.attr("src").indexOf("https")!=-1)){
					imageUrls.add(ee.attr("src"));
				}
				ee.removeAttr("data-original");
				ee.removeAttr("class");
				ee.removeAttr("id");
				ee.removeAttr("width");
				ee.removeAttr("height");
				ee.parent().removeAttr("class");
				ee.attr("width", "100%");
			}catch(Exception e){
				throw e;
			}
			
		}
		
		ReadRes res = new ReadRes();
		res.setContent(newDoc.text());
		res.setHtml(newDoc.html());
		res.setTitle(title);
		res.setImages(imageUrls);
		return res;
	}
	
	/**
	 * Opens the URL and follows 302 responses by reading Location and reopening with a fresh
	 * client, until another status arrives; the mobile User-Agent is set on each new client.
	 */
	private static Document parseDoc(String url,long timeoutMillis,boolean isMobile) throws IOException{

		HttpClient client = new HttpClient();
		if(isMobile){
			client.setRequestHeader("User-Agent", "Mozilla/5.0 (Linux; U; Android 5.1; zh-CN; m2 Build/LMY47D) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 UCBrowser/10.7.0.634 U3/0.8.0 Mobile Safari/534.30");
		}
		client.setReadTimeout((int)timeoutMillis);
		client.open(url);
		int responseCode = client.getResponseCode();
		while(responseCode == 302){
			String location = client.getResponseHeader("Location");
			client.close();
			client = new HttpClient();
			if(isMobile){
				client.setRequestHeader("User-Agent", "Mozilla/5.0 (Linux; U; Android 5.1; zh-CN; m2 Build/LMY47D) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 UCBrowser/10.7.0.634 U3/0.8.0 Mobile Safari/534.30");
			}			
			client.open(location);
			responseCode = client.getResponseCode();
		}

		byte[] contBytes;
		try{
			contBytes = client.read();
		}finally{
			client.close();
		}
		// First decoded with the platform charset just to look for "charset=utf-8", in any case and
		// optionally quoted. Anything else, including no declaration, is decoded as gb2312.
		String cont = new String(contBytes);
		if(Pattern.compile("charset=[\"']?utf-8",Pattern.CASE_INSENSITIVE).matcher(cont).find()){
			cont = new String(contBytes,"UTF-8");
		}else{
			cont = new String(contBytes,"gb2312");
		}		
		
		cont = prepareSource(cont);	
		
		return Jsoup.parse(cont);
	}
	
	private static Document parseDoc(String html){
		return Jsoup.parse(prepareSource(html));
	}	
	
	private static String prepareSource(String source){
		// Two br tags separated only by whitespace become a paragraph break, so text split by line
		// breaks yields p elements that getTopBox can score; font tags are dropped while their
		// text stays.
		source = source.replaceAll("(?i)<br/?>[\\r\\n\\s]*<br/?>", "</p><p>");
		source = source.replaceAll("(?i)</?font[^>]*>", "");
		return source.trim();
	}
	
	/**
	 * Scores the parent of every p element and returns the highest-scoring parent above zero, or a
	 * new div holding the fallback message.
	 */
	private static Element getTopBox(Document doc) {
		List<Element> parentNodes = new ArrayList<Element>();
		Elements pList = doc.getElementsByTag("p");
		// The positive words must end the class or id: "post-body" matches, while "content-wrap"
		// does not.
		Pattern p = Pattern.compile("(article|text|body|entry|content|post)$", Pattern.CASE_INSENSITIVE);
		for (Element element : pList) {
			Element parentNode = element.parent();
			int contentScore = 0;
			String clsName = parentNode.className();
			String id = parentNode.id();
			// Negative words are checked first, so a class like "comment-content" gets -50, not
			// +25; the id is scored the same way and the two add up.
			if (StringUtils.isNotEmpty(clsName) && (Pattern.compile("(comment|meta|footer|footnote)",Pattern.CASE_INSENSITIVE)).matcher(clsName).find()) {
				contentScore -= 50;
			} else if (StringUtils.isNotEmpty(clsName) && p.matcher(clsName).find()) {
				contentScore += 25;
			}
			if (StringUtils.isNotEmpty(id) && Pattern.compile("(comment|meta|footer|footnote)",Pattern.CASE_INSENSITIVE).matcher(id).find()) {
				contentScore -= 50;
			} else if (StringUtils.isNotEmpty(id) && p.matcher(id).find()) {
				contentScore += 25;
			}

			int pContentScore = 0;
			// Attribute markup on the paragraph itself longer than 10 characters adds its length
			// to the score; shorter markup adds nothing.
			if (element.attributes() != null && element.attributes().size() > 0) {
				if (StringUtils.isNotEmpty(element.attributes().html())) {
					if (element.attributes().html().length() > 10) {
						pContentScore += element.attributes().html().length();
					}
					contentScore = contentScore + pContentScore;
				}
			}
			
			// A paragraph whose text contains both marker strings is removed, but its parent is
			// still scored below.
			if(element.text().indexOf("ZAKER")!=-1 &&element.text().indexOf("转码")!=-1){
				element.remove();
			}

			// The score overwrites the parent's attribute, so a parent with several paragraphs
			// keeps the score from its last one and appears once per paragraph in the list.
			parentNode.attr(ATTR_CONTENT_SCORE, (contentScore + ""));
			parentNodes.add(parentNode);
		}

		Element topBox = doc.createElement("div");
		topBox.attr(ATTR_CONTENT_SCORE, "0");
		topBox.text(MESSAGE_CAN_NOT_GET);
		int cs = 0;
		int orgCs = 0;
		for (Element pn : parentNodes) {
			cs = Integer.valueOf(pn.attr(ATTR_CONTENT_SCORE));
			orgCs = Integer.valueOf(topBox.attr(ATTR_CONTENT_SCORE));
			// orgCs is read from the current leader, so the loop keeps the maximum and ties keep
			// the earlier parent; e.g. scores 25, 50, 50 pick the second parent.
			if (cs > 0 && cs > orgCs) {
				topBox = pn;
			}
		}

		return topBox;
	}	
	
	/**
	 * Returns the text of the first title element, or null when there is none.
	 */
	private static String getTitle(Document doc) {
		Elements elements = doc.getElementsByTag("title");
		if (elements != null && !elements.isEmpty()) {
			return elements.get(0).text();
		}
		return null;
	}	
	
	private static void removeJunkTag(Document doc){
		for(String str:junkTags){
			doc.getElementsByTag(str).remove();
		}
	}
	
	private static void removeJunkId(Document doc){
		for(String str:junkIds){
			// getElementById finds a single element, so at most one element per listed id is
			// removed.
			if(doc.getElementById(str)!=null){
				doc.getElementById(str).remove();				
			}
		}
	}	
	
	private static void removeJunkCls(Document doc){
		for(String str:junkClss){
			doc.getElementsByClass(str).remove();
		}
	}	
	
	private static void removeJunkAttr(Document doc){
		for(String str:junkAttrs){
			doc.getElementsByTag(str).remove();
			
		}
	}

	/**
	 * Result holder filled by genRes; images holds the listed image sources in document order.
	 */
	public static class ReadRes{
		private String content;
		private String html;
		private List<String> images;
		private String title;
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getHtml() {
			return html;
		}
		public void setHtml(String html) {
			this.html = html;
		}
		public List<String> getImages() {
			return images;
		}
		public void setImages(List<String> images) {
			this.images = images;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
	}
}
