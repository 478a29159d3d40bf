package com.fendavan.sdk.base;

/**
 * Base of the account API's results.
 */
public class BasicResult extends BaseResponse {
}
