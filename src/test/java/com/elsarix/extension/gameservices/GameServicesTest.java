/*
 * Drives the game-services extension end to end under Robolectric. ActionScript calls go through
 * the context, each activity the app was asked to start is then built by hand, and the main looper
 * is drained so that posted listener callbacks run. Each dispatched event code is recorded in
 * order, and tests assert the exact list. Tests set the static signed-in account on
 * GoogleApiClient to choose whether the player counts as signed in.
 */
package com.elsarix.extension.gameservices;

import static com.adobe.fre.FREObject.newObject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.elsarix.extension.gameservices.events.GameServicesEvent;
import com.elsarix.extension.gameservices.services.googleplay.GooglePlayActivity;
import com.elsarix.extension.gameservices.services.googleplay.GooglePlayGameService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesActivityResultCodes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest
{
    /**
     * Event codes in dispatch order; the level is dropped.
     */
    private final List<String> events = new ArrayList<>();
    private Activity app;
    private FREContext context;

    @Before
    public void setUp()
    {
        // Resets the static account so each test starts signed out, whatever the previous test
        // set.
        GoogleApiClient.signedInAccount = null;
        app = Robolectric.buildActivity(Activity.class).setup().get();
        // createContext also stores the context in FREUtils.context, which is where the service's
        // events are dispatched.
        context = new GameServicesExtension().createContext("");
        context.attach(app, (code, level) -> events.add(code));
    }

    private static void idle()
    {
        // GameHelper posts every listener callback to the main looper, so sign-in events appear
        // only after this runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the app was asked to start, as Android does. */
    private ActivityController<GooglePlayActivity> startRequested()
    {
        // Takes the intent the app last started and launches GooglePlayActivity with it through
        // setup.
        ActivityController<GooglePlayActivity> controller = Robolectric.buildActivity(GooglePlayActivity.class, shadowOf(app).getNextStartedActivityForResult().intent).setup();
        idle();
        return controller;
    }

    private void initialise()
    {
        context.call("initialise");
        ActivityController<GooglePlayActivity> controller = startRequested();
        // An initialise-only run is expected to finish its activity straight away.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        idle();
    }

    private ActivityController<GooglePlayActivity> signInInteractively()
    {
        initialise();
        // Events from initialise are dropped so tests see only the sign-in outcome.
        events.clear();
        // false asks for an interactive sign-in, which may open the account screen.
        context.call("signIn", newObject(false));
        return startRequested();
    }

    @Test
    public void initialiseStartsTheActivityWhichClosesAndSendsInitialised()
    {
        initialise();

        // With no account signed in, initialise is expected to report a failed sign-in before
        // INITIALISED.
        assertEquals(Arrays.asList(GameServicesEvent.SIGN_IN_FAILED, GameServicesEvent.INITIALISED), events);
    }

    @Test
    public void interactiveSignInOpensTheSignInScreenAndSucceedsOnceAnAccountIsPicked()
    {
        ActivityController<GooglePlayActivity> controller = signInInteractively();
        GooglePlayActivity activity = controller.get();
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleApiClient.ACTION_SIGN_IN, screen.intent.getAction());
        // Nothing is sent while the sign-in screen is open.
        assertTrue(events.isEmpty());

        // The screen closes: the activity restarts before its result, and opens no second screen.
        controller.pause().stop().restart();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The account is picked while the screen is open, so the reconnect that
        // GameHelper.onActivityResult makes after RESULT_OK finds it.
        GoogleApiClient.signedInAccount = "player@example.com";
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, new Intent());
        idle();

        assertEquals(Arrays.asList(GameServicesEvent.SIGN_IN_SUCCESS), events);
        // Success also finishes the registered activity through closeActivity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void activityStartedWithoutExtrasSignsIn()
    {
        initialise();
        // An intent with no extras is expected to be treated as a sign-in request that opens the
        // account screen.
        GooglePlayActivity activity = Robolectric.buildActivity(GooglePlayActivity.class, new Intent(app, GooglePlayActivity.class)).setup().get();
        idle();

        assertEquals(GoogleApiClient.ACTION_SIGN_IN, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void cancelledSignInScreenFails()
    {
        GooglePlayActivity activity = signInInteractively().get();
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // Cancelling is expected to report one failure, as GameHelper.onActivityResult does for
        // any result other than OK.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        idle();

        assertEquals(Arrays.asList(GameServicesEvent.SIGN_IN_FAILED), events);
    }

    @Test
    public void silentSignInFailsWithoutAScreenUnlessAnAccountIsSignedIn()
    {
        initialise();
        events.clear();

        context.call("signIn", newObject(true));
        GooglePlayActivity activity = startRequested().get();
        // The app starts nothing beyond the sign-in activity.
        assertNull(shadowOf(app).getNextStartedActivityForResult());
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList(GameServicesEvent.SIGN_IN_FAILED), events);

        // Events are not cleared here, so the second attempt's success follows the first failure.
        GoogleApiClient.signedInAccount = "player@example.com";
        context.call("signIn", newObject(true));
        activity = startRequested().get();
        assertNull(shadowOf(app).getNextStartedActivityForResult());
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList(GameServicesEvent.SIGN_IN_FAILED, GameServicesEvent.SIGN_IN_SUCCESS), events);
    }

    @Test
    public void reconnectRequiredResultDisconnectsAndSendsSignOut()
    {
        GoogleApiClient.signedInAccount = "player@example.com";
        initialise();
        context.call("signIn", newObject(true));
        GooglePlayActivity activity = startRequested().get();
        // createHelperForActivity returns the helper made earlier because one exists, so the
        // activity argument goes unused.
        GoogleApiClient client = GooglePlayGameService.instance.createHelperForActivity(activity).getApiClient();
        assertTrue(client.isConnected());
        events.clear();

        ActivityController<GooglePlayActivity> leaderboard = Robolectric.buildActivity(GooglePlayActivity.class,
                new Intent(app, GooglePlayActivity.class).putExtra(GooglePlayActivity.EXTRA_ACTION, GooglePlayActivity.DISPLAY_LEADERBOARD_UI)).setup();
        IntentForResult screen = shadowOf(leaderboard.get()).getNextStartedActivityForResult();
        // Ending the leaderboard screen with RESULT_RECONNECT_REQUIRED is expected to disconnect
        // the shared client and send sign-out, then the screen-closed event.
        shadowOf(leaderboard.get()).receiveResult(screen.intent, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        idle();

        assertFalse(client.isConnected());
        assertEquals(Arrays.asList(GameServicesEvent.SIGN_OUT_SUCCESS, "leaderboard:ui:closed"), events);
        assertTrue(leaderboard.get().isFinishing());
    }
}
