package com.fendavan.sdk.instabot.entities;

import com.fendavan.sdk.base.BaseObject;
import com.fendavan.sdk.instabot.InstabotResponse;

/**
 * One showing of a conversation to this user, created by the API server. The answers collected
 * during it are posted against its id.
 */
public class Chat extends BaseObject {
    public InstabotResponse.Data conversation;
}
