/*
 * Shorthand for a Request with method POST and content type APPLICATION_JSON, whose headers are
 * copied when non-null.
 */
package com.fendavan.sdk.http.request;

import com.fendavan.sdk.http.ContentType;

import java.util.Map;

/**
 * POST of a JSON body.
 */
public class PostRequest extends Request {
	public PostRequest(String url, Map<String, String> headers, String body) {
		super(url, RequestMethod.POST, headers, ContentType.APPLICATION_JSON, body);
	}
}
