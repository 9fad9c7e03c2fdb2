/*
 * Shows the Google Play opponent picker in a short-lived activity and reports the choice back as
 * an event. GooglePlayTurnBasedMultiplayer launches it with an intent carrying an action code and
 * player bounds. onCreate gets a helper from the service singleton, onStart reads the extras and
 * opens the picker, and onActivityResult dispatches success or cancel and then finishes.
 */
package com.elsarix.extension.gameservices.services.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elsarix.extension.gameservices.events.TurnBasedMultiplayerEvent;
import com.elsarix.extension.gameservices.services.googleplay.basegameutils.GameHelper;
import com.elsarix.extension.gameservices.util.FREUtils;
import com.google.android.gms.games.Games;

public class TurnBasedMultiplayerActivity extends Activity
{

	////////////////////////////////////////////////
	//	CONSTANTS
	//
    public static final int RC_UNUSED = 5002;
    /**
     * onActivityResult dispatches only for this request code, but it finishes the activity for any
     * code.
     */
    public static final int RC_SELECT_PLAYERS = 15000;
    
    /**
     * The intent extras are written under these keys by displayCreateMatchUI, so both sides must
     * use the same strings.
     */
    public static final String 	EXTRA_ACTION				= "tbmAction";
	public static final String 	EXTRA_MIN_PLAYERS 			= "tbmMinPlayers";
	public static final String 	EXTRA_MAX_PLAYERS 			= "tbmMaxPlayers";
	public static final String 	EXTRA_ALLOW_AUTOMATCH		= "tbmAllowAutomatch";
    
    public static final int 	ACTION_DISPLAY_PLAYERSELECTION_UI			= 1;
	
	////////////////////////////////////////////////
	//	LIFECYCLE
	//
    
    
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
    	FREUtils.log( TAG, "onCreate" );
        super.onCreate( savedInstanceState );  
        
        // Without the singleton there is no helper, and onStart would fail when it calls
        // _helper.getApiClient(), so the activity finishes at once.
        if (GooglePlayGameService.instance != null)
        {
        	_helper = GooglePlayGameService.instance.createHelperForActivity( this );
        	GooglePlayGameService.instance.registerActivity( this );
        }
        else
        {
        	FREUtils.log( TAG, "ERROR::GooglePlayGameService not initialised!!!" );
            finish();
        }
    }
	
    
    @Override
    protected void onStart()
    {
    	FREUtils.log( TAG, "onStart" );
    	
        super.onStart();

        
        Bundle 	b 	= getIntent().getExtras();
        // A missing action reads as 0, which matches no action, so the activity just waits.
        _action = b.getInt( EXTRA_ACTION, 0 );
        // The picker opens on the first start only, not again when the activity restarts after it.
        if (_action == ACTION_DISPLAY_PLAYERSELECTION_UI && !_pickerShown)
        {
        	_pickerShown = true;
        	int minPlayers 		= b.getInt( 	EXTRA_MIN_PLAYERS,		0 );
        	int maxPlayers 		= b.getInt( 	EXTRA_MAX_PLAYERS,		0 );
        	// If the automatch extra is missing, the picker allows automatching.
        	boolean startInvite = b.getBoolean( EXTRA_ALLOW_AUTOMATCH, 	true );

        	Intent intent = Games.TurnBasedMultiplayer.getSelectOpponentsIntent( _helper.getApiClient(), minPlayers, maxPlayers, startInvite );
        	startActivityForResult( intent, RC_SELECT_PLAYERS );
        }
        
    }
    
    @Override
    protected void onStop() 
    {
    	FREUtils.log( TAG, "onStop" );
        super.onStop();    	        
    }
    

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent intent ) 
    {
    	FREUtils.log( TAG, "onActivityResult" );
        super.onActivityResult( requestCode, resultCode, intent );
        
    	if (requestCode == RC_SELECT_PLAYERS)
    	{
			if (resultCode == Activity.RESULT_OK) 
			{
				// The selected player IDs are forwarded with the automatch bounds, and each bound
				// defaults to 0 when the picker returns none.
				FREUtils.dispatchEvent( "turnbasedmultiplayer:creatematchui:success", 
						TurnBasedMultiplayerEvent.formatPlayerSelectionForEvent( 
							intent.getStringArrayListExtra("players"), 
							intent.getIntExtra("min_automatch_players", 0), 
							intent.getIntExtra("max_automatch_players", 0)
						) 
				);
			}
			else if (resultCode == Activity.RESULT_CANCELED) 
			{
				// Any result code other than OK or CANCELED dispatches no event.
				FREUtils.dispatchEvent( "turnbasedmultiplayer:creatematchui:cancel", "" );
			}
    	}
    	
        // Finishing after every result returns control to the calling activity.
        finish();
    }
    
	
	/////////////////////////////////////////////////////////////////
	//	INTERNALS
	//
	public static String TAG = "TurnBasedMultiplayerActivity";
	
	
	private GameHelper					
		_helper;
	

	private int							_action;
	
	/**
	 * This is an instance field, so a newly created activity starts with it false.
	 */
	private boolean						_pickerShown;
	
}
