// Stand-in for Google Play services' achievements screen.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Achievements
{
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    /**
     * Ignores apiClient; Play services needs it connected.
     */
    public Intent getAchievementsIntent(GoogleApiClient apiClient)
    {
        return new Intent(ACTION_SHOW_ACHIEVEMENTS);
    }
}
