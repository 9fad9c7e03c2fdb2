package com.elsarix.extension.gameservices.events;

/**
 * Codes of the events about the service and the player's sign-in.
 */
public class GameServicesEvent
{

	public static final String INITIALISED			= "gameservices:initialised";
	public static final String SIGN_IN_SUCCESS		= "gameservices:signin:success";
	public static final String SIGN_IN_FAILED		= "gameservices:signin:failed";
	public static final String SIGN_OUT_SUCCESS		= "gameservices:signout:success";
	
}
