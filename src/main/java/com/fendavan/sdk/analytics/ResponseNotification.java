package com.fendavan.sdk.analytics;

import com.fendavan.sdk.base.BaseObject;
import com.fendavan.sdk.base.BaseResponse;

/**
 * A notification of an event action; its overlay is what InApp shows.
 */
public class ResponseNotification extends BaseResponse {
	public Data data;

	public static class Data extends BaseObject {
		public BaseObject overlay;
	}
}
