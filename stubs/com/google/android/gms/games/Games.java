// Stand-in for Google Play services' Games: the service's Api and the Play Games screens'
// namespaces. Each screen is an Intent whose action names it and whose extras carry its arguments.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games
{
    public static final Api API = new Api();

    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Achievements Achievements = new Achievements();
    public static final Snapshots Snapshots = new Snapshots();
    public static final Quests Quests = new Quests();
    public static final TurnBasedMultiplayer TurnBasedMultiplayer = new TurnBasedMultiplayer();
}
