package com.fendavan.sdk.referrals;

import com.fendavan.sdk.base.BaseObject;

/**
 * The referral program a login belongs to.
 */
public class ReferralProgram extends BaseObject {
}
