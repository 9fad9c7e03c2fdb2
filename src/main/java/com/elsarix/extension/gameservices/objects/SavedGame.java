package com.elsarix.extension.gameservices.objects;

/**
 * A saved game as ActionScript sees it.
 */
public class SavedGame
{

	public String uniqueName	= "";
	public String description	= "";
	public long playedTime		= 0;
	
}
