/*
 * Request content types, each holding the header value that getContentTypeString returns.
 */
package com.fendavan.sdk.http;

public enum ContentType {
	APPLICATION_JSON("application/json");

	private final String contentTypeString;

	ContentType(String contentTypeString) {
		this.contentTypeString = contentTypeString;
	}

	public String getContentTypeString() {
		return contentTypeString;
	}
}
