/*
 * HTTP verbs whose string form is the constant's own name, such as "PUT".
 */
package com.fendavan.sdk.http.request;

public enum RequestMethod {
	GET, POST, PUT, DELETE;

	public String getMethodStringName() {
		return name();
	}
}
