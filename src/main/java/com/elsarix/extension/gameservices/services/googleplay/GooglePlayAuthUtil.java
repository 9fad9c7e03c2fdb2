/*
 * Gets and clears OAuth access tokens for the account signed in to Play Games. getToken reads the
 * current account name from the shared helper's API client and passes the account and scope to a
 * background AsyncTask. It returns true once the task is queued; the token arrives later as an
 * "auth:token:success" or "auth:token:error" event sent from onPostExecute. clearToken calls
 * GoogleAuthUtil directly and reports success only through its return value.
 */
package com.elsarix.extension.gameservices.services.googleplay;

import android.os.AsyncTask;

import com.elsarix.extension.gameservices.events.AuthUtilEvent;
import com.elsarix.extension.gameservices.services.IAuthUtil;
import com.elsarix.extension.gameservices.util.FREUtils;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.games.Games;

import java.io.IOException;

public class GooglePlayAuthUtil
		implements IAuthUtil
{
	public static final String TAG						= GooglePlayAuthUtil.class.getSimpleName();
	
	
	
	private GooglePlayGameService _baseService			= null;

	
	
	public GooglePlayAuthUtil( GooglePlayGameService baseService )
	{
		_baseService = baseService;
	}
	
	
	
    @Override
    public boolean getToken( String scope )
    {
    	FREUtils.log( TAG, "getToken()");
        try 
        {
            // A null or empty scope falls back to the games scope, so the task always receives a
            // non-null scope.
            if (scope == null || scope.length() < 1) {
                scope = "oauth2:https://www.googleapis.com/auth/games";
            }

            // If reading the account or starting the task throws, the exception goes to
            // FREUtils.handleException and false is returned, so true means only that the task was
            // started.
            String email = Games.getCurrentAccountName( _baseService.getHelper().getApiClient() );
            
            // The argument order of account name then scope matches params[0] and params[1] in
            // doInBackground.
            new RetrieveTokenTask().execute( email, scope );
            return true;
        } 
        catch (Exception e) 
        {
        	FREUtils.handleException( e );
        }
            
        return false;
    }

	
	
    @Override
    public boolean clearToken( String idToken )
    {
    	FREUtils.log( TAG, "clearToken()");
        try 
        {
        	// Removes the given token from GoogleAuthUtil's cache, so a later getToken fetches a
        	// new one. Any exception makes this return false.
        	GoogleAuthUtil.clearToken( _baseService.getBaseActivity().getApplicationContext(), idToken );
        	return true;
        } 
        catch (Exception e) 
        {
        	FREUtils.handleException( e );
        }
        
        return false;
    }

	
	
    
    private class RetrieveTokenTask extends AsyncTask<String, Void, String> 
    {
        /**
         * Request code for the consent screen launched from a recoverable auth error.
         */
        private static final int REQ_SIGN_IN_REQUIRED = 55443345;
		
		
        @Override
        protected String doInBackground( String... params ) 
        {
            // Runs on AsyncTask's background thread, where the blocking GoogleAuthUtil.getToken
            // call is made.
            String accountName = params[0];
            String scopes = params[1];
            if (scopes == null)
            {
            	scopes = "oauth2:profile email";
            }
            
            String token = null;
            // Each caught failure leaves token null, which onPostExecute turns into the error
            // event.
            try 
            {
            	FREUtils.log( TAG, "GoogleAuthUtil.getToken( ..., %s, \"%s\" )", accountName, scopes);
                token = GoogleAuthUtil.getToken( _baseService.getBaseActivity().getApplicationContext(), accountName, scopes );
            } 
            catch (IOException transientEx) 
            {
                // Network or server error, try later
            	FREUtils.handleException( transientEx );
            }
            catch (UserRecoverableAuthException e) 
            {
                FREUtils.handleException( e );
                
                // The consent screen is launched on the base activity, but this call still returns
                // null, so the error event is sent while the user sees that screen.
                _baseService.getBaseActivity().startActivityForResult( e.getIntent(), REQ_SIGN_IN_REQUIRED );
            }
            catch (GoogleAuthException authEx) 
            {
            	FREUtils.handleException( authEx );
            }
            return token;
        }

        
        @Override
        protected void onPostExecute( String token )
        {
            super.onPostExecute( token );
            
            // Runs on the main thread after doInBackground. A failure is always reported with code
            // -1 and an empty message, whatever the cause.
            if (token != null)
            {
            	FREUtils.dispatchEvent( "auth:token:success", AuthUtilEvent.formatTokenForEvent( token ) );
            }
            else
            {
            	FREUtils.dispatchEvent( "auth:token:error", AuthUtilEvent.formatErrorForEvent( -1, "" ) );
            }
        }
        
    }
	
	

	@Override
	public boolean isSupported()
	{
		return true;
	}
	
}
