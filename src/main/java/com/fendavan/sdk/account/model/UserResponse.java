/*
 * Response wrapper whose data field carries a single User.
 */
package com.fendavan.sdk.account.model;

import com.fendavan.sdk.base.BaseResponse;

public class UserResponse extends BaseResponse {
	public User data;
}
