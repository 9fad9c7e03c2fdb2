/*
 * Turns a list of saved games into a JSON array string, with one object per game holding its
 * unique name, description and played time.
 */
package com.elsarix.extension.gameservices.events;

import com.elsarix.extension.gameservices.objects.SavedGame;
import com.elsarix.extension.gameservices.util.FREUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Formats saved games as the JSON data of an event.
 */
public class SavedGamesEvent
{

	public static String formatSavedGamesForEvent( ArrayList<SavedGame> savedGames )
	{
		JSONArray array = new JSONArray();
		try
		{
			for (SavedGame savedGame : savedGames)
			{
				array.put( new JSONObject()
						.put( "uniqueName", savedGame.uniqueName )
						.put( "description", savedGame.description )
						.put( "playedTime", savedGame.playedTime ) );
			}
		}
		catch (JSONException e)
		{
			// A JSON error ends the loop, and the array is returned with only the games added
			// before the failing one.
			FREUtils.log( "SavedGamesEvent", "formatSavedGamesForEvent(): %s", e );
		}
		return array.toString();
	}
	
}
