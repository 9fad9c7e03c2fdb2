/*
 * Maps the two ActionScript function names to lambdas: initialise builds a new
 * GooglePlayGameService on the context's activity and stores it in the shared static instance, and
 * signIn reads an optional boolean and passes it to that instance.
 */
package com.elsarix.extension.gameservices;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.extension.gameservices.services.googleplay.GooglePlayGameService;
import com.elsarix.extension.gameservices.util.FREUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The functions that ActionScript calls: initialise creates the service on the app's activity,
 * signIn( silently ) signs the player in through it.
 */
public class GameServicesContext extends FREContext
{

	public static final String TAG = "GameServicesContext";
	
	
	@Override
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		
		functions.put( "initialise", ( context, args ) -> {
			FREUtils.log( TAG, "initialise()" );
			GooglePlayGameService.instance = new GooglePlayGameService( context.getActivity() );
			GooglePlayGameService.instance.initialise();
			return null;
		});
		
		functions.put( "signIn", ( context, args ) -> {
			boolean silently = false;
			try
			{
				// A missing or null first argument means interactive sign-in; if reading it
				// throws, the error is logged and silently stays false.
				silently = args.length > 0 && args[0] != null && args[0].getAsBool();
			}
			catch (Exception e)
			{
				FREUtils.log( TAG, "signIn(): %s", e );
			}
			FREUtils.log( TAG, "signIn( %b )", silently );
			// Calling signIn before initialise only logs, and no event reaches ActionScript.
			if (GooglePlayGameService.instance == null)
			{
				FREUtils.log( TAG, "ERROR::GooglePlayGameService not initialised!!!" );
			}
			else
			{
				GooglePlayGameService.instance.signIn( silently );
			}
			return null;
		});
		
		return functions;
	}
	
	
	@Override
	public void dispose()
	{
	}
	
}
