/*
 * A short-lived activity that runs one Play Games action for each launch: sign-in, or showing the
 * leaderboard, achievements, saved games or quests screen. onCreate reads the action and its
 * parameters from the intent extras, takes a GameHelper from the running GooglePlayGameService and
 * registers itself with it. onStart runs the action only once, and onActivityResult turns the
 * launched screen's result into extension events and then finishes. For sign-in, results go to the
 * helper, and onStop reports INITIALISED when sign-in was not started. If no service instance
 * exists, the activity finishes at once.
 */
package com.elsarix.extension.gameservices.services.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.elsarix.extension.gameservices.events.GameServicesEvent;
import com.elsarix.extension.gameservices.events.SavedGamesEvent;
import com.elsarix.extension.gameservices.objects.SavedGame;
import com.elsarix.extension.gameservices.services.googleplay.basegameutils.GameHelper;
import com.elsarix.extension.gameservices.util.FREUtils;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

import java.util.ArrayList;

public class GooglePlayActivity extends Activity
{

	public static String TAG = "GooglePlayActivity";
	
	
	/**
	 * Intent key for the int action; expected values are SIGN_IN or one of the DISPLAY_*
	 * constants, with SIGN_IN used when the key is absent.
	 */
	public static final String EXTRA_ACTION								= "internal_action";
	public static final int DISPLAY_LEADERBOARD_UI						= 2;
	public static final int DISPLAY_ACHIEVEMENTS_UI						= 3;
	public static final int DISPLAY_SAVEDGAMES_UI						= 4;
	public static final int DISPLAY_QUESTS_UI							= 5;
	
	public static final String EXTRA_START_SIGNIN						= "com.elsarix.extension.gameservices.services.googleplay.startSignInProcess";
	/**
	 * Set in onCreate, default true, and read by both onStart and onStop; false means the helper
	 * must not connect on start and INITIALISED is sent on stop.
	 */
	private Boolean _startSignInProcess;
	
	public static final String EXTRA_SILENTLY							= "internal_silently";
	
	
	/**
	 * For DISPLAY_LEADERBOARD_UI, holds the leaderboard id; a missing or empty value selects the
	 * all-leaderboards screen.
	 */
	public static final String EXTRA_PARAM								= "internal_param";
	public static final int SIGN_IN										= 1;
	
	
	/**
	 * Request code for every screen this activity starts. onActivityResult chooses its handling by
	 * _action and resultCode, and passes requestCode on only to the helper during sign-in.
	 */
	public static final int RC_UNUSED 						= 5001;
	
	
	
	// Action
	//
	private int _action														= SIGN_IN;
	/**
	 * Never null after onCreate, because a missing extra is replaced with ""; onStart's equals("")
	 * check relies on this.
	 */
	private String _param													= "";
	
	private GameHelper _helper;
	
	// Set once the action has run, so a restart (a screen on top has closed) runs it no more.
	private boolean _actionStarted = false;
	
	
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		FREUtils.log( TAG, "onCreate" );
		super.onCreate( savedInstanceState );

		// Allow full screen
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The helper and registration both come from the static service instance, so the
		// extension's service must already be set up before this activity is launched.
		if (GooglePlayGameService.instance != null)
		{
			_startSignInProcess = true;
			
			// handle intent
			//
			Bundle extras = getIntent().getExtras();
			if (extras != null) 
			{
				_action = extras.getInt( EXTRA_ACTION, SIGN_IN );
				_param  = extras.getString( EXTRA_PARAM );
				if (_param == null) { _param = ""; }
				
				// Overrides the true set just above, only when extras exist; an intent without
				// extras keeps SIGN_IN with sign-in started.
				_startSignInProcess  = extras.getBoolean( EXTRA_START_SIGNIN, true );
			}

			// create helper
			//
			_helper = GooglePlayGameService.instance.createHelperForActivity(this);
			
			// register activity
			//
			GooglePlayGameService.instance.registerActivity(this);
		}
		else
		{
			FREUtils.log( TAG, "ERROR::GooglePlayGameService not initialised!!!" );
			// Calling finish in onCreate makes Android go straight to onDestroy, so onStart, which
			// would use the null _helper, does not run.
			finish();
		}
		
	}

	
	
	@Override
	protected void onStart()
	{
		FREUtils.log( TAG, "onStart" );
		super.onStart();
		if (_actionStarted) { return; }
		_actionStarted = true;

		// handle action
		//
		switch (_action)
		{
			case SIGN_IN:
				
				boolean silently = getIntent().getBooleanExtra( EXTRA_SILENTLY, false );
				// Called before _helper.onStart so the connect-on-start setting is in place when
				// the helper starts.
				_helper.setConnectOnStart( _startSignInProcess );
				_helper.onStart( this );
				// Cases: start true and silently false begins interactive sign-in; start true and
				// silently true only relies on the connect on start; start false does neither and
				// leaves onStop to send INITIALISED.
				if (_startSignInProcess && !silently)
				{
					FREUtils.log( TAG, "Starting Sign In Process" );
					_helper.beginUserInitiatedSignIn();
				}
				else
				{
					FREUtils.log( TAG, "Silent Sign In" );
				}
				break;
				
			
			case DISPLAY_LEADERBOARD_UI:
				// Example: an intent with EXTRA_PARAM "" or no EXTRA_PARAM opens all leaderboards;
				// "abc" opens only leaderboard "abc".
				if (_param.equals(""))
				{					
					startActivityForResult( Games.Leaderboards.getAllLeaderboardsIntent( _helper.getApiClient() ), RC_UNUSED );
				}
				else
				{					
					startActivityForResult( Games.Leaderboards.getLeaderboardIntent( _helper.getApiClient(), _param ), RC_UNUSED );
				}
				break;
			
			case DISPLAY_ACHIEVEMENTS_UI:
				startActivityForResult( Games.Achievements.getAchievementsIntent( _helper.getApiClient() ), RC_UNUSED );
				break;
				
			case DISPLAY_SAVEDGAMES_UI:
				// Saved-games options come from their own extras, with defaults title "Saved
				// Games", no add, no delete and a maximum count of -1 when a key is absent.
				Bundle extras = getIntent().getExtras();
				String _title = extras.getString( "internal_title" );
				if (_title == null) { _title = "Saved Games"; }
				boolean _allowAdd = extras.getBoolean( "internal_allowAdd", false );
				boolean _allowDelete = extras.getBoolean( "internal_allowDelete", false );
				int _maxNumberOfSavedGamesToShow = extras.getInt( "internal_maxSavedGames", -1 );
				
				FREUtils.log( TAG, String.format( "Games.Snapshots.getSelectSnapshotIntent( ..., %s, %b, %b, %d )", _title, _allowAdd, _allowDelete, _maxNumberOfSavedGamesToShow ));
				startActivityForResult( Games.Snapshots.getSelectSnapshotIntent( 
						_helper.getApiClient(), 
						_title, _allowAdd, _allowDelete, _maxNumberOfSavedGamesToShow
						), RC_UNUSED );
				break;
				
			case DISPLAY_QUESTS_UI:
				startActivityForResult( Games.Quests.getQuestsIntent( _helper.getApiClient(), Quests.SELECT_ALL_QUESTS ), RC_UNUSED );
				break;
				
		}
		
	}

	
	@Override
	protected void onStop()
	{
		FREUtils.log( TAG, "onStop" );
		super.onStop(); 
		
		// _startSignInProcess is unboxed here; for every other action, or when sign-in was
		// started, stopping sends nothing.
		if (_action == SIGN_IN && _startSignInProcess == false) 
		{
			FREUtils.dispatchEvent( GameServicesEvent.INITIALISED, "" );
		} 
		
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent intent )
	{
		FREUtils.log( TAG, "onActivityResult( %d, %d, ... )", requestCode, resultCode );
		super.onActivityResult( requestCode, resultCode, intent );

		// Play Games result codes are checked for every action before the per-action handling
		// below. A reconnect-required result disconnects the helper and reports a sign-out, and
		// the action's own event still follows.
		switch (resultCode)
		{
			case GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED:
				FREUtils.log( TAG, "onActivityResult::RESULT_RECONNECT_REQUIRED" );
				_helper.disconnect();
				FREUtils.dispatchEvent( GameServicesEvent.SIGN_OUT_SUCCESS, "" );
				break;
				
			case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED:
				FREUtils.log( TAG, "onActivityResult::RESULT_APP_MISCONFIGURED" );
				break;
		}
		
		switch (_action)
		{
			case SIGN_IN:
				// Sign-in results are handed to the helper unchanged, with the original request
				// and result codes.
				_helper.onActivityResult( requestCode, resultCode, intent );
				break;

			case DISPLAY_LEADERBOARD_UI:
				FREUtils.dispatchEvent( "leaderboard:ui:closed", "" );
				break;

			case DISPLAY_ACHIEVEMENTS_UI:
				FREUtils.dispatchEvent( "achievements:ui:closed", "" );
				break;

			case DISPLAY_SAVEDGAMES_UI:
				// Only a RESULT_OK result can send a select or new event. The closed event below
				// is sent in every case, including cancel.
				if (resultCode == RESULT_OK) 
				{
					if (intent.hasExtra( "com.google.android.gms.games.SNAPSHOT_METADATA" )) {
			            // Load a snapshot.
			            SnapshotMetadata snapshotMetadata =
			                intent.getParcelableExtra( "com.google.android.gms.games.SNAPSHOT_METADATA" );
			            ArrayList<SavedGame> savedGames = new ArrayList<SavedGame>();
			            savedGames.add( GooglePlayGameServiceUtils.fromSnapshotMetadata( snapshotMetadata ) );
			            FREUtils.dispatchEvent( "savedgames:ui:select", SavedGamesEvent.formatSavedGamesForEvent( savedGames ) );
			            
			            
			        } 
					else if (intent.hasExtra( "com.google.android.gms.games.SNAPSHOT_NEW" )) 
					{
			            // Create a new snapshot.
			            FREUtils.dispatchEvent( "savedgames:ui:new", "" );

			        }
			    }
				
				FREUtils.dispatchEvent( "savedgames:ui:closed", "" );
				break;
				
			case DISPLAY_QUESTS_UI:
				FREUtils.dispatchEvent( "quests:ui:closed", "" );
				break;
				
		}
		
		// Every result finishes the activity, so each launch handles one action and one result.
		finish();
	
	}
	
	
	
	
}
