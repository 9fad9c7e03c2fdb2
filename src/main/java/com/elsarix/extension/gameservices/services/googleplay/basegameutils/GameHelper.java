package com.elsarix.extension.gameservices.services.googleplay.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elsarix.extension.gameservices.util.FREUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Signs the player in to Games through one GoogleApiClient. A connection is tried when an activity
 * starts (if connect-on-start is set); when it fails, the sign-in screen is shown only for a
 * sign-in that the user began. Each attempt ends with one call to the listener.
 */
public class GameHelper
		implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{

	public interface GameHelperListener
	{
		void onSignInSucceeded();
		
		void onSignInFailed();
	}
	
	
	public static final String TAG = "GameHelper";
	
	public static final int RC_RESOLVE = 9001;
	
	
	private final GoogleApiClient _apiClient;
	private final GameHelperListener _listener;
	private Activity _activity;
	private boolean _connectOnStart = true;
	private boolean _userInitiated = false;
	private boolean _signingIn = false;
	
	
	public GameHelper( Activity activity, GameHelperListener listener )
	{
		_listener = listener;
		_apiClient = new GoogleApiClient.Builder( activity )
				.addApi( Games.API )
				.addConnectionCallbacks( this )
				.addOnConnectionFailedListener( this )
				.build();
	}
	
	
	public GoogleApiClient getApiClient()
	{
		return _apiClient;
	}
	
	
	public void setConnectOnStart( boolean connectOnStart )
	{
		_connectOnStart = connectOnStart;
	}
	
	
	public void onStart( Activity activity )
	{
		_activity = activity;
		if (_connectOnStart)
		{
			connect();
		}
		else
		{
			// No attempt: the listener still hears whether the player is signed in.
			notifyListener( _apiClient.isConnected() );
		}
	}
	
	
	public void beginUserInitiatedSignIn()
	{
		_userInitiated = true;
		if (!_signingIn)
		{
			connect();
		}
	}
	
	
	public void disconnect()
	{
		_apiClient.disconnect();
	}
	
	
	public void onActivityResult( int requestCode, int resultCode, Intent intent )
	{
		if (requestCode != RC_RESOLVE) return;
		
		FREUtils.log( TAG, "onActivityResult( RC_RESOLVE, %d )", resultCode );
		if (resultCode == Activity.RESULT_OK)
		{
			// A second failure is reported, not resolved again.
			_userInitiated = false;
			connect();
		}
		else
		{
			notifyListener( false );
		}
	}
	
	
	private void connect()
	{
		_signingIn = true;
		if (_apiClient.isConnected())
		{
			notifyListener( true );
		}
		else
		{
			_apiClient.connect();
		}
	}
	
	
	@Override
	public void onConnected( Bundle connectionHint )
	{
		notifyListener( true );
	}
	
	
	@Override
	public void onConnectionFailed( ConnectionResult result )
	{
		FREUtils.log( TAG, "onConnectionFailed( %d )", result.getErrorCode() );
		if (_userInitiated && result.hasResolution())
		{
			try
			{
				result.startResolutionForResult( _activity, RC_RESOLVE );
				return;
			}
			catch (Exception e)
			{
				FREUtils.log( TAG, "startResolutionForResult(): %s", e );
			}
		}
		notifyListener( false );
	}
	
	
	private void notifyListener( final boolean success )
	{
		new Handler( Looper.getMainLooper() ).post( () -> {
			_signingIn = false;
			_userInitiated = false;
			if (success) _listener.onSignInSucceeded();
			else _listener.onSignInFailed();
		});
	}
	
}
