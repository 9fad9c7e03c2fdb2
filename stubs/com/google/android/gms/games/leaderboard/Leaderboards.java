// Stand-in for Google Play services' leaderboard screens.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Both methods ignore apiClient, which Play services requires to be connected.
 */
public final class Leaderboards
{
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";

    public Intent getAllLeaderboardsIntent(GoogleApiClient apiClient)
    {
        return new Intent(ACTION_SHOW_LEADERBOARDS);
    }

    public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId)
    {
        return new Intent(ACTION_SHOW_LEADERBOARD).putExtra("leaderboardId", leaderboardId);
    }
}
