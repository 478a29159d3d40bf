package com.fendavan.sdk.http.request;

import com.fendavan.sdk.http.ContentType;

import java.util.HashMap;
import java.util.Map;

public class Request {
	public String url;
	public RequestMethod method;
	public Map<String, String> headers = new HashMap<String, String>();
	public ContentType contentType;
	public String body;
	/**
	 * Whether the Authorization header with the user's session goes along when a session exists.
	 */
	public boolean includeAuthHeader = true;

	public Request(String url, RequestMethod method, Map<String, String> headers) {
		this.url = url;
		this.method = method;
		if (headers != null) {
			this.headers.putAll(headers);
		}
	}

	public Request(String url, RequestMethod method, Map<String, String> headers, ContentType contentType, String body) {
		this(url, method, headers);
		this.contentType = contentType;
		this.body = body;
	}

	/**
	 * A null value adds nothing.
	 */
	public void addHeader(String name, String value) {
		if (value != null) {
			headers.put(name, value);
		}
	}
}
