/*
 * Holds one lazily built Apache HttpClient shared by the whole app and wraps it in GET and form
 * POST calls that return the body as a UTF-8 string. The thread-safe connection manager lets
 * requests from several threads share the client. Only status 200 counts as success; any other
 * status throws IOException.
 */
package com.quaritra.vote.util;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * 全应用共用的 HttpClient
 */
public class CustomerHttpClient {
	private static final String CHARSET = "UTF-8";

	private static HttpClient httpClient;

	public static synchronized HttpClient getHttpClient() {
		// synchronized ensures that callers racing on first use build just one client.
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, CHARSET);
			// Allows 10 seconds to connect and 20 seconds of socket silence before a timeout.
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 20000);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		}
		return httpClient;
	}

	/**
	 * 表单方式 POST，返回响应内容
	 */
	public static String post(String url, NameValuePair... params) throws IOException {
		HttpPost request = new HttpPost(url);
		request.setEntity(new UrlEncodedFormEntity(Arrays.asList(params), CHARSET));
		return execute(request);
	}

	/**
	 * 同上，参数放在列表里
	 */
	public static String post(String url, List<NameValuePair> params) throws IOException {
		return post(url, params.toArray(new NameValuePair[params.size()]));
	}

	public static String get(String url) throws IOException {
		return execute(new HttpGet(url));
	}

	private static String execute(HttpUriRequest request) throws IOException {
		HttpResponse response = getHttpClient().execute(request);
		// The body is read before the status check, which consumes the entity and releases the
		// pooled connection even when an error is thrown; a response with no entity gives null.
		String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), CHARSET);
		// Any other code, 204 or 302 included, throws with the code and URI in the message.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new IOException("HTTP " + response.getStatusLine().getStatusCode() + " " + request.getURI());
		}
		return body;
	}
}
