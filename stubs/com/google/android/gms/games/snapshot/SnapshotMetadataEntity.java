// Stand-in for Google Play services' SnapshotMetadataEntity: the metadata that the saved games
// screen hands back, parcelled.
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcels only name, description and played time, in this order; the Play services entity also
 * carries title, cover image, last-modified time and more.
 */
public final class SnapshotMetadataEntity implements SnapshotMetadata
{
    public static final Parcelable.Creator<SnapshotMetadataEntity> CREATOR = new Parcelable.Creator<SnapshotMetadataEntity>()
    {
        @Override
        public SnapshotMetadataEntity createFromParcel(Parcel in)
        {
            return new SnapshotMetadataEntity(in.readString(), in.readString(), in.readLong());
        }

        @Override
        public SnapshotMetadataEntity[] newArray(int size)
        {
            return new SnapshotMetadataEntity[size];
        }
    };

    private final String _uniqueName;
    private final String _description;
    private final long _playedTime;

    public SnapshotMetadataEntity(String uniqueName, String description, long playedTime)
    {
        _uniqueName = uniqueName;
        _description = description;
        _playedTime = playedTime;
    }

    @Override
    public String getUniqueName()
    {
        return _uniqueName;
    }

    @Override
    public String getDescription()
    {
        return _description;
    }

    @Override
    public long getPlayedTime()
    {
        return _playedTime;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(_uniqueName);
        out.writeString(_description);
        out.writeLong(_playedTime);
    }
}
