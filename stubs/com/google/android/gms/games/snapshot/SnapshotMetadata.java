// Stand-in for Google Play services' SnapshotMetadata: what describes one saved game.
package com.google.android.gms.games.snapshot;

import android.os.Parcelable;

public interface SnapshotMetadata extends Parcelable
{
    String getUniqueName();

    String getDescription();

    long getPlayedTime();
}
