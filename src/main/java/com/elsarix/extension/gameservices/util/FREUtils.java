package com.elsarix.extension.gameservices.util;

import android.util.Log;

import com.adobe.fre.FREContext;

/**
 * Logging, and the events sent to ActionScript through the extension's context.
 */
public class FREUtils
{

	/**
	 * The context that events are dispatched on, set when the AIR runtime creates it.
	 */
	public static FREContext context;
	
	
	public static void log( String tag, String message, Object... args )
	{
		Log.d( tag, args.length == 0 ? message : String.format( message, args ) );
	}
	
	
	public static void dispatchEvent( String code, String data )
	{
		log( "FREUtils", "dispatchEvent( %s, %s )", code, data );
		context.dispatchStatusEventAsync( code, data );
	}
	
}
