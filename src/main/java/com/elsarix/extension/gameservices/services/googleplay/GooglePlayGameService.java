package com.elsarix.extension.gameservices.services.googleplay;

import android.app.Activity;
import android.content.Intent;

import com.elsarix.extension.gameservices.events.GameServicesEvent;
import com.elsarix.extension.gameservices.services.googleplay.basegameutils.GameHelper;
import com.elsarix.extension.gameservices.util.FREUtils;

/**
 * The game service on the app's activity. It starts GooglePlayActivity for initialisation and
 * sign-in, holds the one GameHelper that every activity shares, and reports the helper's sign-in
 * outcome to ActionScript, closing the activity that is registered at the time.
 */
public class GooglePlayGameService
		implements GameHelper.GameHelperListener
{

	public static GooglePlayGameService instance = null;
	
	
	private final Activity _baseActivity;
	private GameHelper _helper;
	private Activity _activity;
	
	
	public GooglePlayGameService( Activity baseActivity )
	{
		_baseActivity = baseActivity;
	}
	
	
	public void initialise()
	{
		_baseActivity.startActivity( new Intent( _baseActivity, GooglePlayActivity.class )
				.putExtra( GooglePlayActivity.EXTRA_START_SIGNIN, false ) );
	}
	
	
	public void signIn( boolean silently )
	{
		_baseActivity.startActivity( new Intent( _baseActivity, GooglePlayActivity.class )
				.putExtra( GooglePlayActivity.EXTRA_ACTION, GooglePlayActivity.SIGN_IN )
				.putExtra( GooglePlayActivity.EXTRA_SILENTLY, silently ) );
	}
	
	
	public GameHelper createHelperForActivity( Activity activity )
	{
		if (_helper == null)
		{
			_helper = new GameHelper( activity, this );
		}
		return _helper;
	}
	
	
	public void registerActivity( Activity activity )
	{
		_activity = activity;
	}
	
	
	@Override
	public void onSignInSucceeded()
	{
		FREUtils.dispatchEvent( GameServicesEvent.SIGN_IN_SUCCESS, "" );
		closeActivity();
	}
	
	
	@Override
	public void onSignInFailed()
	{
		FREUtils.dispatchEvent( GameServicesEvent.SIGN_IN_FAILED, "" );
		closeActivity();
	}
	
	
	private void closeActivity()
	{
		if (_activity != null)
		{
			_activity.finish();
			_activity = null;
		}
	}
	
}
