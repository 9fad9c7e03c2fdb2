package com.fyber.sdk.wrapper;

import android.app.Activity;

import com.sponsorpay.SponsorPay;
import com.sponsorpay.utils.SponsorPayLogger;

/**
 * Calls the SDK for ActionScript, sending the SDK's exceptions back as events.
 */
public class FYBAirWrapper extends FYBAirAsynchronousBridge
{
    public static final FYBAirWrapper INSTANCE = new FYBAirWrapper();

    private static final String TAG = "FYB.AirWrapper";

    /**
     * Starts the SDK.
     *
     * @return the credentials token, or {@code null} when the SDK refused to start.
     */
    public String start(String appId, String userId, String securityToken, Activity activity)
    {
        try
        {
            return getCredentials(SponsorPay.start(appId, userId, securityToken, activity));
        }
        catch (RuntimeException e)
        {
            SponsorPayLogger.e(TAG, e.getMessage(), e);
            sendNativeException(e);
            return null;
        }
    }
}
