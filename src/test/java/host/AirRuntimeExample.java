/*
 * Plays the AIR host for two extensions inside a Robolectric test. Each extension is initialised
 * and gives a context, and that context is attached to one shared Activity and one printing
 * listener before any of its functions is called. Events sent through dispatchStatusEventAsync are
 * posted to the main looper, so they print only when idle() drains it. Robolectric does not launch
 * the screens the extensions ask for. Instead the test builds each GooglePlayActivity from the
 * next Intent the app recorded, and open/close run its looper and tear it down once it is
 * finishing.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;
import com.elsarix.extension.gameservices.GameServicesExtension;
import com.elsarix.extension.gameservices.services.googleplay.GooglePlayActivity;
import com.fyber.sdk.FyberExtension;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.function.BiConsumer;

/**
 * Does the AIR runtime's part for both extensions: creates their contexts on the app's Activity,
 * calls their functions as ActionScript would, and prints what comes back and every event. On the
 * sign-in screen it picks an account, as the user would.
 * Run: mvn -B test -Dtest=AirRuntimeExample
 */
@RunWith(RobolectricTestRunner.class)
public class AirRuntimeExample
{
    private final BiConsumer<String, String> print = (code, level) -> System.out.println("event: " + code + " " + level);

    @Test
    public void run()
    {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();

        FREContext fyber = create(new FyberExtension(), app);
        FREObject token = fyber.call("start", FREObject.newObject("app-1"), FREObject.newObject("token-1"), FREObject.newObject("player-1"));
        System.out.println("start returned: " + (token == null ? null : token.getAsString()));
        idle();

        FREContext games = create(new GameServicesExtension(), app);
        games.call("initialise");
        System.out.println("GooglePlayActivity finished: " + open(app).get().isFinishing());

        games.call("signIn", FREObject.newObject(false));
        ActivityController<GooglePlayActivity> signIn = Robolectric.buildActivity(GooglePlayActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle();
        // The sign-in screen is read from what GooglePlayActivity started for a result, so this
        // must come after the idle() that lets posted work run.
        IntentForResult screen = shadowOf(signIn.get()).getNextStartedActivityForResult();
        System.out.println("screen opened: " + screen.intent.getAction());
        // The GoogleApiClient stub connects only when signedInAccount is non-null, so the account
        // is set before the result is delivered.
        GoogleApiClient.signedInAccount = "player@example.com";
        System.out.println("account picked: " + GoogleApiClient.signedInAccount);
        shadowOf(signIn.get()).receiveResult(screen.intent, Activity.RESULT_OK, new Intent());
        System.out.println("GooglePlayActivity finished: " + close(signIn).get().isFinishing());
    }

    private FREContext create(FREExtension extension, Activity app)
    {
        extension.initialize();
        FREContext context = extension.createContext("");
        // Attach before any call, because getActivity() and event delivery both read what attach
        // stores.
        context.attach(app, print);
        return context;
    }

    /** Runs the activity that the app was asked to start until it finishes. */
    private ActivityController<GooglePlayActivity> open(Activity app)
    {
        return close(Robolectric.buildActivity(GooglePlayActivity.class, shadowOf(app).getNextStartedActivity()).setup());
    }

    private ActivityController<GooglePlayActivity> close(ActivityController<GooglePlayActivity> controller)
    {
        idle();
        // An activity that has not finished stays alive and is returned as is; the second idle()
        // runs work posted during teardown.
        if (controller.get().isFinishing()) controller.pause().stop().destroy();
        idle();
        return controller;
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
