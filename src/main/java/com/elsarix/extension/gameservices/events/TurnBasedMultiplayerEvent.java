/*
 * Builds the JSON object string for a player selection: the chosen players as an array, plus the
 * minimum and maximum auto-match counts.
 */
package com.elsarix.extension.gameservices.events;

import com.elsarix.extension.gameservices.util.FREUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Formats turn-based multiplayer results as the JSON data of an event.
 */
public class TurnBasedMultiplayerEvent
{

	public static String formatPlayerSelectionForEvent( ArrayList<String> players, int minAutoMatchPlayers, int maxAutoMatchPlayers )
	{
		try
		{
			return new JSONObject()
					.put( "players", new JSONArray( players ) )
					.put( "minAutoMatchPlayers", minAutoMatchPlayers )
					.put( "maxAutoMatchPlayers", maxAutoMatchPlayers )
					.toString();
		}
		catch (JSONException e)
		{
			FREUtils.log( "TurnBasedMultiplayerEvent", "formatPlayerSelectionForEvent(): %s", e );
			// On a JSON error the event data is an empty string rather than partial JSON.
			return "";
		}
	}
	
}
