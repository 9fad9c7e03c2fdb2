package com.fyber.sdk.wrapper;

import android.os.Handler;
import android.os.Looper;

import com.fyber.sdk.FyberContext;
import com.sponsorpay.SponsorPay;
import com.sponsorpay.utils.SponsorPayLogger;
import com.sponsorpay.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton class that dispatches events asynchronously to ActionScript
 */
public class FYBAirAsynchronousBridge {


    /**
     * Eagerly created single instance; the static dispatch method does not need it.
     */
    public static final FYBAirAsynchronousBridge INSTANCE = new FYBAirAsynchronousBridge();

    private static final String TAG = "FYB.AsynchronousBridge";

    /**
     * The method name used to send native SDK exceptions to the ActionScript code
     */
    protected static final String NATIVE_EXCEPTION_FROM_SDK = "FYB_EXCEPTION_EVENT";

    /**
     * Used as the listener name only by the instance overloads that take no explicit name.
     */
    protected String listenerObjectName;

    private Handler mMainThreadHandler;


    /**
     * @return the listenerObjectName
     */
    protected String getListenerObjectName() {
        return listenerObjectName;
    }

    /**
     * @param listenerObjectName the listenerObjectName to set
     */
    protected void setListenerObjectName(String listenerObjectName) {
        this.listenerObjectName = listenerObjectName;
    }

    /**
     * Creates a new {@link org.json.JSONObject} with two attributes:
     *
     * <pre>
     * {
     *   "success": [argument valid value],
     *   [attributeName]: [attributeValue]
     * }
     * </pre>
     *
     * @param success
     *            Value for the first attribute - {@code success}.
     * @param attributeName
     *            Name for the second attribute.
     * @param attributeValue
     *            Value for the second attribute.
     *
     * @return A {@link org.json.JSONObject} with the above attributes set, or an
     *         empty {@link org.json.JSONObject} if the generation fails.
     */
    public static JSONObject createJson(final int success, final String attributeName,
                                                 final Object attributeValue) {
        JSONObject jsonObject;
        try {
            // On a JSONException the result is an empty object, so even the success attribute is
            // absent.
            jsonObject = getBaseJSONResponse(success);
            jsonObject.put(attributeName, attributeValue);
        } catch (final JSONException e) {
            SponsorPayLogger.e(TAG, e.getMessage(), e);
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * Return a new {@link org.json.JSONObject} with one attribute - {@code success}. <br>This is
     * useful for JSON responses that return only the {@code success} attribute.
     * @param success
     *            The value to be used for the {@code success} attribute.
     * @return A new {@link org.json.JSONObject} having the success attribute
     *         set to the passed value.
     * @throws JSONException
     */
    public static JSONObject getBaseJSONResponse(final int success) throws JSONException {
        JSONObject jsonResponse = new JSONObject();
        jsonResponse.put("success", success);

        return jsonResponse;
    }

    /**
     * Gets the credentials token. If the passed {@code credentialsToken} is
     * not {@code null} nor empty, the credentials are looked up and the passed
     * token is returned; otherwise the token of the currently started SDK is
     * returned.
     *
     * @param credentialsToken
     *            textual token identifying the credentials. If {@code null}
     *            or empty, the token from the currently started SDK is
     *            fetched.
     *
     * @return the credentials token.
     */
    protected String getCredentials(String credentialsToken) {
        // Only a null or empty token is replaced by the token of the currently started SDK. A
        // non-empty token is returned exactly as passed.
        if (StringUtils.notNullNorEmpty(credentialsToken)) {
            SponsorPay.getCredentials(credentialsToken);
        } else {
            credentialsToken = SponsorPay.getCurrentCredentials().getCredentialsToken();
        }
        return credentialsToken;
    }

    /**
     * Dispatches a message to the ActionScript code through the listener named
     * after the listener object name, passing the given data.
     *
     * @param message
     *            The event name to be dispatched.
     * @param data
     *            The data to be passed to the listener.
     */
    protected void sendMessageToAirListenerObject(String message, String data) {
        // Dispatches with the current listenerObjectName, which stays null until it is set.
        sendMessageToAirListenerObject(listenerObjectName, message, data);
    }

    /**
     * Dispatches a message to the ActionScript code through the listener named
     * after the passed one.
     *
     * @param listenerObjectName
     *            The name of the listener to be notified
     * @param message
     *            The event name to be dispatched.
     * @param data
     *            Serialized object to be passed to the listener by the
     *            ActionScript interoperability service
     */
    public static void sendMessageToAirListenerObject(String listenerObjectName, String message,
                                                      String data) {
        try {
            // The event goes to the shared FyberContext with only the message and data. The
            // listener name appears only in the log line below.
            FyberContext fyberContext = FyberContext.getInstance();
            fyberContext.dispatchStatusEventAsync(message, data);
        }
        catch(UnsatisfiedLinkError e) {
            // Don't allow the app to crash
            SponsorPayLogger.d(TAG, e.getMessage());
        } catch (Exception e) {
            // It's being silenced because Air interop
            // error should not
            // disrupt the flow of natively triggered
            // execution
            // (in comparison with execution triggered
            // by
            // the ActionScript code).
            SponsorPayLogger.e(TAG, e.getMessage(), e);
        }
        finally {
            // Runs after a failed dispatch too, so this log line does not prove the event was
            // delivered.
            SponsorPayLogger.d("FYBAirAsynchronousBridge",
                    "Sent message from Java wrapper to Air Bridge: " +
                            listenerObjectName + " method: " + message +
                            " message: " + data) ;
        }
    }

    /**
     * Dispatches a message to the ActionScript code through the listener named
     * after the listener object name, passing a serialized JSON data
     * object.
     *
     * @param message
     *            The event name to be dispatched.
     * @param data
     *            A serialized JSON data object to be passed to the listener by
     *            the ActionScript interoperability service.
     */
    protected void sendMessageToAirListenerObject(String message, JSONObject data) {
        // The data argument must be non-null. toString() is called outside the dispatch's try
        // block, so a null here throws to the caller.
        sendMessageToAirListenerObject(listenerObjectName, message, data.toString());
    }

    /**
     * Sends any exception thrown by the SDK to the ActionScript code by
     * triggering a {@link #NATIVE_EXCEPTION_FROM_SDK} method on the listener
     * object.
     *
     * @param exception
     *            The exception being sent.
     */
    protected void sendNativeException(Exception exception) {
        sendNativeException(exception.getMessage());
    }

    /**
     * Sends a native exception message to the ActionScript code by triggering a
     * {@link #NATIVE_EXCEPTION_FROM_SDK} method on the listener object.
     *
     * @param message
     *            The actual exception message being sent.
     */
    protected void sendNativeException(String message) {
        // The constant is the event name here, and the message is the data, sent through the
        // current listenerObjectName.
        sendMessageToAirListenerObject(NATIVE_EXCEPTION_FROM_SDK, message);
    }



    /**
     * Posts a {@link Runnable} for execution on the main thread
     *
     * @param runnable
     *            The task to be run on the main thread.
     */
    protected void runOnMainThread(Runnable runnable) {
        // The handler is created on first use and bound to the main looper, so runnables posted
        // from any thread run on the main thread.
        if (mMainThreadHandler == null) {
            mMainThreadHandler = new Handler(Looper.getMainLooper());
        }
        mMainThreadHandler.post(runnable);
    }

}
