/*
 * Checks each Play Games screen the extension opens: the intent action and extras sent to the
 * screen, the events dispatched once it returns, and that the launching activity finishes. setUp
 * initialises the service, then discards the initialise activity and its events, so each test
 * starts with GooglePlayGameService.instance set and an empty event list. Each recorded event
 * joins the code and level with a bar, and where a test checks the JSON in the level, it parses
 * it.
 */
package com.elsarix.extension.gameservices.services.googleplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.elsarix.extension.gameservices.GameServicesExtension;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.games.snapshot.SnapshotMetadataEntity;
import com.google.android.gms.games.snapshot.Snapshots;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesScreensTest
{
    /**
     * Each entry is code|level; screens that send no data leave a trailing bar.
     */
    private final List<String> events = new ArrayList<>();
    private Activity app;
    private ShadowActivity shadow;
    private Activity activity;
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp()
    {
        app = Robolectric.buildActivity(Activity.class).setup().get();
        FREContext context = new GameServicesExtension().createContext("");
        context.attach(app, (code, level) -> events.add(code + "|" + level));
        context.call("initialise");
        // Runs the initialise activity through its whole life so the service exists for the screen
        // activities.
        Robolectric.buildActivity(GooglePlayActivity.class, shadowOf(app).getNextStartedActivityForResult().intent).setup().pause().stop().destroy();
        idle();
        // Drops the initialise events so tests see only the screen's own.
        events.clear();
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity as its starter would, and returns the Play Games screen that it opens. */
    private Intent open(Class<? extends Activity> activityClass, Intent extras)
    {
        controller = Robolectric.buildActivity(activityClass, new Intent(app, activityClass).putExtras(extras)).setup();
        activity = controller.get();
        shadow = shadowOf(activity);
        // Returns the first screen that the new activity started for a result.
        return shadow.getNextStartedActivityForResult().intent;
    }

    private Intent openGooglePlayActivity(int action, String param)
    {
        // A null param is stored as a null extra, which the leaderboard screen reads as a request
        // to show all leaderboards.
        return open(GooglePlayActivity.class, new Intent().putExtra(GooglePlayActivity.EXTRA_ACTION, action).putExtra(GooglePlayActivity.EXTRA_PARAM, param));
    }

    /**
     * Closes the screen as Android does: the activity below restarts, and must not open it again,
     * before the result arrives. Checks that the activity closes and sends these events.
     */
    private void answer(Intent screen, int resultCode, Intent data, String... expectedEvents)
    {
        events.clear();
        // pause, stop and restart mirror the screen covering the activity and then uncovering it
        // before its result is delivered.
        controller.pause().stop().restart();
        idle();
        // Restarting must not launch the screen a second time.
        assertNull(shadow.getNextStartedActivityForResult());
        shadow.receiveResult(screen, resultCode, data);
        idle();
        assertEquals(Arrays.asList(expectedEvents), events);
        // Every answered screen also finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leaderboardScreenShowsOneLeaderboardOrAll()
    {
        Intent screen = openGooglePlayActivity(GooglePlayActivity.DISPLAY_LEADERBOARD_UI, "board-1");
        assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARD, screen.getAction());
        // A given ID is expected to open that one leaderboard; the null case opens the list of all
        // of them.
        assertEquals("board-1", screen.getStringExtra("leaderboardId"));
        // Cancelling the leaderboard screen sends only the closed event.
        answer(screen, Activity.RESULT_CANCELED, null, "leaderboard:ui:closed|");

        screen = openGooglePlayActivity(GooglePlayActivity.DISPLAY_LEADERBOARD_UI, null);
        assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARDS, screen.getAction());
        answer(screen, Activity.RESULT_CANCELED, null, "leaderboard:ui:closed|");
    }

    @Test
    public void achievementsScreen()
    {
        Intent screen = openGooglePlayActivity(GooglePlayActivity.DISPLAY_ACHIEVEMENTS_UI, null);
        assertEquals(Achievements.ACTION_SHOW_ACHIEVEMENTS, screen.getAction());
        answer(screen, Activity.RESULT_CANCELED, null, "achievements:ui:closed|");
    }

    @Test
    public void questsScreenShowsAllQuests()
    {
        Intent screen = openGooglePlayActivity(GooglePlayActivity.DISPLAY_QUESTS_UI, null);
        assertEquals(Quests.ACTION_SHOW_QUESTS, screen.getAction());
        // The quests screen is expected to be asked for every quest selector.
        assertArrayEquals(Quests.SELECT_ALL_QUESTS, screen.getIntArrayExtra("questSelectors"));
        answer(screen, Activity.RESULT_CANCELED, null, "quests:ui:closed|");
    }

    @Test
    public void savedGamesScreenSendsTheChosenGame() throws Exception
    {
        // The internal_ extras are expected to become the screen's allowAddButton and maxSnapshots
        // extras, and the activity sets the title.
        Intent screen = open(GooglePlayActivity.class, new Intent()
                .putExtra(GooglePlayActivity.EXTRA_ACTION, GooglePlayActivity.DISPLAY_SAVEDGAMES_UI)
                .putExtra("internal_allowAdd", true)
                .putExtra("internal_maxSavedGames", 3));
        assertEquals(Snapshots.ACTION_SELECT_SNAPSHOT, screen.getAction());
        assertEquals("Saved Games", screen.getStringExtra("title"));
        assertTrue(screen.getBooleanExtra("allowAddButton", false));
        assertEquals(3, screen.getIntExtra("maxSnapshots", 0));

        // The result carries one snapshot's metadata, expected to pass through
        // fromSnapshotMetadata and SavedGamesEvent and come out as a one-element JSON array.
        Intent chosen = new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_METADATA", new SnapshotMetadataEntity("slot-1", "Level 3", 42000L));
        shadow.receiveResult(screen, Activity.RESULT_OK, chosen);
        idle();

        // Choosing a game gives exactly two events: the selection, then the closed event.
        assertEquals(2, events.size());
        // The select event's level holds the JSON array, after the code and the bar.
        JSONObject game = new JSONArray(events.get(0).substring("savedgames:ui:select|".length())).getJSONObject(0);
        assertEquals("slot-1", game.getString("uniqueName"));
        assertEquals("Level 3", game.getString("description"));
        assertEquals(42000L, game.getLong("playedTime"));
        assertEquals("savedgames:ui:closed|", events.get(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedGamesScreenSendsNewOnlyWhenAskedAndClosedAlways()
    {
        Intent screen = openGooglePlayActivity(GooglePlayActivity.DISPLAY_SAVEDGAMES_UI, null);
        // An OK result with the new-snapshot flag gives new and then closed; a cancel gives only
        // closed.
        answer(screen, Activity.RESULT_OK, new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_NEW", true), "savedgames:ui:new|", "savedgames:ui:closed|");

        screen = openGooglePlayActivity(GooglePlayActivity.DISPLAY_SAVEDGAMES_UI, null);
        answer(screen, Activity.RESULT_CANCELED, null, "savedgames:ui:closed|");
    }

    @Test
    public void playerSelectionSendsThePlayersAndAutomatchNumbersOrCancel() throws Exception
    {
        Intent extras = new Intent()
                .putExtra(TurnBasedMultiplayerActivity.EXTRA_ACTION, TurnBasedMultiplayerActivity.ACTION_DISPLAY_PLAYERSELECTION_UI)
                .putExtra(TurnBasedMultiplayerActivity.EXTRA_MIN_PLAYERS, 1)
                .putExtra(TurnBasedMultiplayerActivity.EXTRA_MAX_PLAYERS, 3);
        Intent screen = open(TurnBasedMultiplayerActivity.class, extras);
        assertEquals(TurnBasedMultiplayer.ACTION_SELECT_OPPONENTS, screen.getAction());
        // The screen gets the activity's maximum of 3 and allows auto-matching.
        assertEquals(3, screen.getIntExtra("maxPlayers", 0));
        assertTrue(screen.getBooleanExtra("allowAutomatch", false));

        // The auto-match numbers 1 and 2 are expected to appear as minAutoMatchPlayers and
        // maxAutoMatchPlayers, as formatPlayerSelectionForEvent names them.
        Intent selection = new Intent()
                .putStringArrayListExtra("players", new ArrayList<>(Arrays.asList("p-1", "p-2")))
                .putExtra("min_automatch_players", 1)
                .putExtra("max_automatch_players", 2);
        shadow.receiveResult(screen, Activity.RESULT_OK, selection);
        idle();

        // A selection sends one success event with the JSON and no closed event.
        assertEquals(1, events.size());
        String prefix = "turnbasedmultiplayer:creatematchui:success|";
        assertTrue(events.get(0).startsWith(prefix));
        JSONObject json = new JSONObject(events.get(0).substring(prefix.length()));
        // Players keep their order in the JSON array.
        assertEquals("[\"p-1\",\"p-2\"]", json.getJSONArray("players").toString());
        assertEquals(1, json.getInt("minAutoMatchPlayers"));
        assertEquals(2, json.getInt("maxAutoMatchPlayers"));
        assertTrue(activity.isFinishing());

        // A cancelled selection sends only the cancel event, with no data.
        answer(open(TurnBasedMultiplayerActivity.class, extras), Activity.RESULT_CANCELED, null, "turnbasedmultiplayer:creatematchui:cancel|");
    }

    @Test
    public void activityClosesAtOnceWithoutTheService()
    {
        // With the static service cleared, the activity is expected to finish during create alone.
        GooglePlayGameService.instance = null;
        Activity closed = Robolectric.buildActivity(TurnBasedMultiplayerActivity.class, new Intent(app, TurnBasedMultiplayerActivity.class)).create().get();

        assertTrue(closed.isFinishing());
    }
}
