package com.fendavan.sdk.http;

import com.fendavan.sdk.http.request.RequestMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * What ProxyHttpClient reads from one annotated interface method.
 */
class HttpMethodEntity {
	private RequestMethod method;
	private String path;
	private int bodyArgIndex = -1;
	private final Map<Integer, String> pathRelations = new HashMap<Integer, String>();
	private Class successResponseClass;
	private Class failureResponseClass;

	/**
	 * A method without a verb annotation sends nothing.
	 */
	boolean isValid() {
		return method != null && path != null;
	}

	/**
	 * Only methods returning Call&lt;S, F&gt; get their response.
	 */
	boolean withCallback() {
		return successResponseClass != null && failureResponseClass != null;
	}

	boolean hasBody() {
		return bodyArgIndex >= 0;
	}

	RequestMethod getMethod() {
		return method;
	}

	void setMethod(RequestMethod method) {
		this.method = method;
	}

	String getPath() {
		return path;
	}

	void setPath(String path) {
		this.path = path;
	}

	int getBodyArgIndex() {
		return bodyArgIndex;
	}

	void setBodyArgIndex(int bodyArgIndex) {
		this.bodyArgIndex = bodyArgIndex;
	}

	void addPathRelation(int argIndex, String name) {
		pathRelations.put(argIndex, name);
	}

	/**
	 * @return the {name} the argument at this index replaces, or null
	 */
	String getPathPartByIndex(int argIndex) {
		return pathRelations.get(argIndex);
	}

	Class getSuccessResponseClass() {
		return successResponseClass;
	}

	void setSuccessResponseClass(Class successResponseClass) {
		this.successResponseClass = successResponseClass;
	}

	Class getFailureResponseClass() {
		return failureResponseClass;
	}

	void setFailureResponseClass(Class failureResponseClass) {
		this.failureResponseClass = failureResponseClass;
	}
}
