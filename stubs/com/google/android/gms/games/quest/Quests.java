// Stand-in for Google Play services' quests screen and its quest selectors.
package com.google.android.gms.games.quest;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Quests
{
    public static final String ACTION_SHOW_QUESTS = "com.google.android.gms.games.SHOW_QUESTS";

    /** Every quest state: upcoming, open, accepted, completed, expired, failed. */
    public static final int[] SELECT_ALL_QUESTS = { 1, 2, 3, 4, 5, 6 };

    public Intent getQuestsIntent(GoogleApiClient apiClient, int[] questSelectors)
    {
        return new Intent(ACTION_SHOW_QUESTS).putExtra("questSelectors", questSelectors);
    }
}
