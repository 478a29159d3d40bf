/*
 * Account user: a server object id plus custom properties that RokoAccount stores.
 */
package com.fendavan.sdk.account.model;

import com.fendavan.sdk.base.BaseObject;

import java.util.HashMap;
import java.util.Map;

public class User extends BaseObject {
	public Map<String, Object> customProperties = new HashMap<String, Object>();
}
