/*
 * Builds a WeChat OAuth authorize URL whose redirect carries a share page link for a question.
 * GetShareLink picks the page by setUpType and appends the question and open ids as a JSON-style
 * query. It then URL-encodes that link into the shareurl parameter of the site's voteOauthServlet
 * and logs both URLs.
 */
package com.quaritra.vote.util;

import android.util.Log;

import java.net.URLEncoder;

public class GetShareLinkUtil {
	
	/*** Host***/
	public static final String PATH_HOST = "m.votesite.example";
	
	/**AppId **/
	public static final String TEST_APP_ID = "YOUR_WECHAT_APP_ID";
	
	
	/** 测试用Host**/
	public static final String Test_HOST = "testlocal.votesite.example";
	
	
	/** 投票分享链接头 **/
    public static final String linkhead = "http://" + PATH_HOST + "/app/vote/html/detailsVote.html";
	
	/** 哪里吃分享链接头 **/
    public static final String linkheadEatWhere = "http://" + PATH_HOST + "/app/vote/html/detailsScene.html";
	
	/** 看电影分享链接头 **/
    public static final String linkheadSeeMovie = "http://" + PATH_HOST + "/app/vote/html/detailsMovie.html";
	
	/** 选日期分享链接头 **/
    public static final String linkheadSelectDates = "http://" + PATH_HOST + "/app/vote/html/detailsDay.html";
	
	
	public static String GetShareLink(String questionId, String shareOpenID, String setUpType){
		
		// The same shareOpenID fills both shareOpenID and transmitOpenID. Question 12 with id ab
		// gives {"question_id":"12","shareOpenID":"ab","transmitOpenID":"ab"}.
		String linkData = "{\"question_id\":\"" + questionId + "\",\"shareOpenID\":\"" + shareOpenID + "\","
				+ "\"transmitOpenID\":\"" + shareOpenID + "\"" + "}";
		
		String link = null;
		// Types 0, 2, 3 and 4 select the vote, eat-where, movie and date pages.
		if(setUpType.equals("0")){
			link = linkhead + "?" + linkData;
		} else if(setUpType.equals("1")){
			
		} else if(setUpType.equals("2")){
			link = linkheadEatWhere + "?" + linkData;
		} else if(setUpType.equals("3")){
			link = linkheadSeeMovie + "?" + linkData;
		} else if(setUpType.equals("4")){
			link = linkheadSelectDates + "?" + linkData;
		}
		
		// The redirect_uri prefix is written already encoded, and the link is encoded once more
		// with URLEncoder, so the whole servlet URL travels as one redirect_uri value. The scope
		// snsapi_base and state=share are fixed.
		String dataLink = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=" + TEST_APP_ID + "&redirect_uri=" 
				  	 + "http%3A%2F%2F" + PATH_HOST + "%2FvoteOauthServlet%3fshareurl%3d" + URLEncoder.encode(link) 
				  	 + "&response_type=code&scope=snsapi_base&state=share#wechat_redirect";
		
		Log.i("GetShareLinkUtil", "link: " + link);
		Log.i("GetShareLinkUtil", "dataLink: " + dataLink);
		return dataLink;
	}
	
}
