/*
 * Stamps each non-null request with the SDK's identifying headers, read from RokoMobi settings.
 * Once installed through RokoHttp.setHeadersApplier, send calls apply on its background thread,
 * before the request's headers are copied to the connection. The request is changed in place and
 * returned.
 */
package com.fendavan.sdk.http;

import com.fendavan.sdk.RokoMobi;
import com.fendavan.sdk.http.request.Request;
import com.fendavan.sdk.rokomobi.Settings;

public class RokoHeadersApplier extends RokoHttp.DefaultHeadersApplier {
    /**
     * The value ends in a space, so Authorization reads as this prefix, a space, then the session
     * token.
     */
    public static final String X_ROKO_MOBI_USER_SESSION = "X-ROKO-Mobi-User-Session ";

    @Override
    public Request apply(Request request) {
        addDefaultHeaders(request);
        return request;
    }

    protected void addDefaultHeaders(Request request) {
        if (request != null) {
            RokoMobi rm = RokoMobi.getInstance();
            request.addHeader("Accept-Encoding", "gzip");
            request.addHeader("X-ROKO-Mobi-Api-Key", rm.settings.getString("apikey", null));
            request.addHeader("X-ROKO-Mobi-Device-Type", rm.settings.getString("devicetype", null));
            request.addHeader("X-ROKO-Mobi-Device-Model", rm.settings.getString("devicemodel", null));
            request.addHeader("X-ROKO-Mobi-OS", rm.settings.getString("operatingsystem", null));
            request.addHeader("X-ROKO-Mobi-OS-Version",
                    rm.settings.getString("operatingsystemversion", null));
            request.addHeader("X-ROKO-Mobi-Application-Version",
                    rm.settings.getString("applicationversion", null));
            request.addHeader("X-ROKO-Mobi-SDK-Version",
                    rm.settings.getString("rokosdkversion", null));
            request.addHeader("X-ROKO-Mobi-Timezone", rm.settings.getString("timezone", null));
            request.addHeader("X-ROKO-Mobi-Application-Session-Uuid",
                    RokoMobi.getSettings().getSessionId());

            // Network type and carrier are sent only when known.
            if (Settings.getNetworkType() != null) {
                request.addHeader("X-ROKO-Mobi-Network-Type",
                        Settings.getNetworkType());
            }

            if (Settings.getCarrier() != null) {
                request.addHeader("X-ROKO-Mobi-Carrier",
                        Settings.getCarrier());
            }

            // Authorization goes out only when a user session exists and the request opts in
            // through includeAuthHeader.
            if (rm.settings.authSession != null && request.includeAuthHeader) {
                request.addHeader("Authorization", X_ROKO_MOBI_USER_SESSION + rm.settings.authSession);
            }
        }
    }
}
