/*
 * Copies a Play Games snapshot's metadata into a new SavedGame, taking its unique name,
 * description and played time, in the form that SavedGamesEvent formats as JSON.
 */
package com.elsarix.extension.gameservices.services.googleplay;

import com.elsarix.extension.gameservices.objects.SavedGame;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

/**
 * Turns Play Games data into the extension's objects.
 */
public class GooglePlayGameServiceUtils
{

	public static SavedGame fromSnapshotMetadata( SnapshotMetadata metadata )
	{
		SavedGame savedGame = new SavedGame();
		savedGame.uniqueName	= metadata.getUniqueName();
		savedGame.description	= metadata.getDescription();
		savedGame.playedTime	= metadata.getPlayedTime();
		return savedGame;
	}
	
}
