package com.fendavan.sdk.base;

import java.io.Serializable;

/**
 * An object the API server identifies by its id.
 */
public class BaseObject implements Serializable {
	public long objectId;

	public BaseObject() {
	}

	public BaseObject(long objectId) {
		this.objectId = objectId;
	}
}
