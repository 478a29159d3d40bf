/*
 * Response model for the list of server-defined event actions. Each EventAction ties an event name
 * to a conversation, a notification or a promo campaign, and adds optional conditions and a
 * date-and-time window. Condition exposes lower-cased getters, which RokoLogger matches against.
 * isTimeInRange tells whether an action is active at a given moment.
 */
package com.fendavan.sdk.analytics;

import android.text.TextUtils;

import com.fendavan.sdk.base.BaseObject;
import com.fendavan.sdk.base.BaseResponse;
import com.fendavan.sdk.instabot.InstabotResponse;
import com.fendavan.sdk.tools.RokoTimeTools;

import java.util.ArrayList;
import java.util.List;

public class ResponseEventActions extends BaseResponse {

	private static final long serialVersionUID = 8963400457957748883L;

	public List<EventAction> data = new ArrayList<EventAction>();


	public static class Condition {
		public String property;
		public String operator;
		public String value;
		public String valueType;
		public boolean isSystemProperty;

		/**
		 * Each getter lower-cases its raw field, so a null field throws a NullPointerException.
		 * RokoLogger compares operators and property names against these lower-cased forms.
		 */
		public String getProperty() {
			return this.property.toLowerCase();
		}

		public String getOperator() {
			return this.operator.toLowerCase();
		}

		public String getValue() {
			return this.value.toLowerCase();
		}

		public String getValueType() {
			return this.valueType.toLowerCase();
		}
	}

	public static class PromoCampaign extends BaseObject {
		public String status;
		public String promoCode;
		public String refInfo;
	}

	public static class EventAction extends BaseObject {
		private static final long serialVersionUID = -2185230928253033342L;

		public String startSendTime;
		public String endSendTime;
		public String type;
		public String eventName;
		public String startDate;
		public String endDate;
		public InstabotResponse.Data conversation;
		public BaseObject notification;
		public PromoCampaign promoCampaign;

		public List<Condition> conditions = new ArrayList<Condition>();

		public boolean isTimeInRange() {
			return isTimeInRange(System.currentTimeMillis());
		}

		/**
		 * The start bound is startDate plus the optional startSendTime offset, and the action is
		 * not yet active if that bound lies after currentTime. The end bound is endDate plus
		 * endSendTime. A missing date leaves that side of the window open.
		 */
		public boolean isTimeInRange(long currentTime) {
			long time;
			if (!TextUtils.isEmpty(startDate)) {
				time = RokoTimeTools.parseTZ(startDate);
				if (!TextUtils.isEmpty(startSendTime)) {
					time += RokoTimeTools.parseHMS(startSendTime);
				}
				if (time > currentTime) return false;
			}

			if (!TextUtils.isEmpty(endDate)) {
				time = RokoTimeTools.parseTZ(endDate);
				if (!TextUtils.isEmpty(endSendTime)) {
					time += RokoTimeTools.parseHMS(endSendTime);
				} else {
					// With no end time given, the end date covers its whole day up to 23:59:59, so
					// an action ending on a given date still matches in that day's evening.
					time += RokoTimeTools.parseHMS("23:59:59");
				}
				if (time < currentTime) return false;
			}

			return true;
		}
	}
}
