/*
 * Calls the Fyber extension's start function through its shared context, and checks the returned
 * token and the events sent, draining the main looper before reading them. It also checks that the
 * asynchronous bridge relays messages as events and builds JSON answers.
 */
package com.fyber.sdk;

import static com.adobe.fre.FREObject.newObject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.fyber.sdk.wrapper.FYBAirAsynchronousBridge;
import com.sponsorpay.SponsorPay;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FyberExtensionTest
{
    private final List<String> events = new ArrayList<>();
    private FREContext context;

    @Before
    public void setUp()
    {
        // createContext always returns the one FyberContext, so every test attaches to the same
        // object.
        context = new FyberExtension().createContext("");
        context.attach(Robolectric.buildActivity(Activity.class).setup().get(), (code, level) -> events.add(code + "|" + level));
    }

    private List<String> events()
    {
        // Runs posted tasks so any queued events are recorded before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }

    @Test
    public void startReturnsTheCredentialsTokenAndSendsInit()
    {
        FREObject token = context.call("start", newObject("app-1"), newObject("token-1"), newObject("player-1"));

        // The returned token is expected to match the credentials the SDK now holds.
        assertEquals(SponsorPay.getCurrentCredentials().getCredentialsToken(), token.getAsString());
        assertEquals(Arrays.asList("SponsorPayEvent_Init|init appId:app-1 token: token-1 userId: player-1"), events());
    }

    @Test
    public void startWithMissingArgumentsStartsWithEmptyValues()
    {
        // Only two arguments are passed, the second null, and both missing values are expected to
        // come out as empty strings in the init event.
        FREObject token = context.call("start", newObject("app-2"), null);

        assertEquals(SponsorPay.getCurrentCredentials().getCredentialsToken(), token.getAsString());
        assertEquals(Arrays.asList("SponsorPayEvent_Init|init appId:app-2 token:  userId: "), events());
    }

    @Test
    public void startWithEmptyAppIdReturnsNullAndSendsTheSdkException()
    {
        // The SDK is expected to refuse an empty app ID: start returns null, and the exception
        // event comes before the init event.
        assertNull(context.call("start", newObject(""), newObject("token-1"), newObject("player-1")));

        assertEquals(Arrays.asList(
                "FYB_EXCEPTION_EVENT|An app ID is required to start the SDK",
                "SponsorPayEvent_Init|init appId: token: token-1 userId: player-1"), events());
    }

    @Test
    public void bridgeSendsMessagesAndBuildsJsonAnswers() throws Exception
    {
        // The message arrives as the event code and the data as the level; the listener name does
        // not appear.
        FYBAirAsynchronousBridge.sendMessageToAirListenerObject("listener", "message", "data");
        assertEquals(Arrays.asList("message|data"), events());

        // createJson is expected to put the success flag and the named value into one object.
        JSONObject json = FYBAirAsynchronousBridge.createJson(1, "token", "abc");
        assertEquals(1, json.getInt("success"));
        assertEquals("abc", json.getString("token"));
        assertEquals(0, FYBAirAsynchronousBridge.getBaseJSONResponse(0).getInt("success"));
        // A name that JSON refuses gives an empty object, without even the success attribute.
        assertEquals("{}", FYBAirAsynchronousBridge.createJson(1, null, "abc").toString());
    }
}
