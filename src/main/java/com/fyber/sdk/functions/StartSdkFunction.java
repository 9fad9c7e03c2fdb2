/*
 * Starts the native SDK from an ActionScript call and hands back its credentials token. Up to
 * three string arguments are read in order as app id, security token and session id, and passed
 * with the context's activity to the wrapper's start. The token is kept in a static field, an init
 * event is dispatched through the asynchronous bridge, and the token is returned, or null on any
 * failure.
 */
package com.fyber.sdk.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.fyber.sdk.utils.FRELogUtil;
import com.fyber.sdk.utils.FYBPluginConfiguration;
import com.fyber.sdk.wrapper.FYBAirAsynchronousBridge;
import com.fyber.sdk.wrapper.FYBAirWrapper;
import com.sponsorpay.utils.SponsorPayLogger;

/**
 * Implementation of the {@link FREFunction} interface for the start function of the SDK. Receives
 * a list of {@link FREObject} parameters from the ActionScript code and starts the Sdk
 */
public class StartSdkFunction implements FREFunction
{

    private static final String TAG = "FYB.StartSdk";
    /**
     * Token from the latest call; it is overwritten on each call and may be left null.
     */
    public static String Credentials = "";

    @Override
    public FREObject call(FREContext context, FREObject[] freObjects)
    {

        if (FYBPluginConfiguration.EnableVerboseLogging)
            FRELogUtil.logFREFunctionCall(freObjects, StartSdkFunction.class.getSimpleName(), TAG);

        try
        {
            String appId = "";
            String securityToken = "";
            String sessionId = "";

            // A missing or null argument keeps its empty-string default, so one argument leaves
            // the token and session id as "".
            if (freObjects.length > 0 && freObjects[0] != null)
            {
                appId = freObjects[0].getAsString();
            }
            if (freObjects.length > 1 && freObjects[1] != null)
            {
                securityToken = freObjects[1].getAsString();
            }
            if (freObjects.length > 2 && freObjects[2] != null)
            {
                sessionId = freObjects[2].getAsString();
            }



            // Session id goes before security token here, unlike the ActionScript argument order.
            Credentials = FYBAirWrapper.INSTANCE.start(appId, sessionId, securityToken, context.getActivity());

            if (FYBPluginConfiguration.EnableVerboseLogging)
                Log.i(TAG, "credentialsToken: " + Credentials);

            // Sent before the null check, so the init event fires even when no token came back.
            FYBAirAsynchronousBridge.sendMessageToAirListenerObject("","SponsorPayEvent_Init", "init appId:" +appId +" token: "+ securityToken + " userId: "+sessionId);
            if (Credentials == null) {
                throw new Exception("No valid credential token received");
            }


           return FREObject.newObject(Credentials);


        }
        catch (RuntimeException e)
        {
            // Runtime exceptions are always logged; other exceptions are logged only with verbose
            // logging on.
            SponsorPayLogger.d(TAG, e.getLocalizedMessage());
            Log.e(TAG, String.valueOf(e.getLocalizedMessage()));
        }
        catch (Exception e)
        {
            if (FYBPluginConfiguration.EnableVerboseLogging)
                Log.e(TAG, "StartSdkFunction failed: " + e.getMessage());
        }

        return null;
    }
}
