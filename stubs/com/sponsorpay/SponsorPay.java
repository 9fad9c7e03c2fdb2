// Stand-in for the SponsorPay (Fyber) ad SDK's entry point. It keeps the credentials that each start
// registers, under a token made from the appId and userId, and makes the last started ones current.
package com.sponsorpay;

import android.app.Activity;

import com.sponsorpay.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class SponsorPay
{
    private static final Map<String, SPCredentials> CREDENTIALS = new HashMap<>();
    private static SPCredentials current;

    public static String start(String appId, String userId, String securityToken, Activity activity)
    {
        if (!StringUtils.notNullNorEmpty(appId)) {
            throw new IllegalArgumentException("An app ID is required to start the SDK");
        }
        current = new SPCredentials(appId + "-" + userId);
        CREDENTIALS.put(current.getCredentialsToken(), current);
        return current.getCredentialsToken();
    }

    public static SPCredentials getCredentials(String credentialsToken)
    {
        SPCredentials credentials = CREDENTIALS.get(credentialsToken);
        if (credentials == null) {
            throw new IllegalArgumentException("No credentials for token " + credentialsToken);
        }
        return credentials;
    }

    public static SPCredentials getCurrentCredentials()
    {
        if (current == null) {
            throw new IllegalStateException("The SDK has not been started");
        }
        return current;
    }
}
