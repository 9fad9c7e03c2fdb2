// Stand-in for Google Play services' turn-based match player selection screen.
package com.google.android.gms.games.multiplayer.turnbased;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class TurnBasedMultiplayer
{
    public static final String ACTION_SELECT_OPPONENTS = "com.google.android.gms.games.SELECT_OPPONENTS";

    /**
     * Ignores apiClient, which Play services requires to be connected.
     */
    public Intent getSelectOpponentsIntent(GoogleApiClient apiClient, int minPlayers, int maxPlayers, boolean allowAutomatch)
    {
        return new Intent(ACTION_SELECT_OPPONENTS)
                .putExtra("minPlayers", minPlayers)
                .putExtra("maxPlayers", maxPlayers)
                .putExtra("allowAutomatch", allowAutomatch);
    }
}
