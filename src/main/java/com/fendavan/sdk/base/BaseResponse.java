package com.fendavan.sdk.base;

import java.io.Serializable;

/**
 * Base of the API server's JSON responses; subclasses declare their payload.
 */
public class BaseResponse implements Serializable {
}
