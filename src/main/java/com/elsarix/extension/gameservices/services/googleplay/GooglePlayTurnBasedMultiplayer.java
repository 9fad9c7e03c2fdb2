package com.elsarix.extension.gameservices.services.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elsarix.extension.gameservices.events.TurnBasedMatchEvent;
import com.elsarix.extension.gameservices.events.TurnBasedMultiplayerEvent;
import com.elsarix.extension.gameservices.objects.Invitation;
import com.elsarix.extension.gameservices.objects.ParticipantResult;
import com.elsarix.extension.gameservices.objects.TurnBasedMatch;
import com.elsarix.extension.gameservices.services.ITurnBasedMultiplayer;
import com.elsarix.extension.gameservices.services.googleplay.basegameutils.GameHelper;
import com.elsarix.extension.gameservices.util.FREUtils;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Bridges ITurnBasedMultiplayer onto Games.TurnBasedMultiplayer. Nothing is returned to the
 * caller: outcomes arrive later as FREUtils events. Every call does nothing while the base service
 * reports it is not initialised. The class is also its own match update listener.
 */
public class GooglePlayTurnBasedMultiplayer implements ITurnBasedMultiplayer, OnTurnBasedMatchUpdateReceivedListener
{
	
	public GooglePlayTurnBasedMultiplayer( GooglePlayGameService baseService )
	{
		_baseService = baseService;
	}
	
	
	////////////////////////////////////////////////
	//	PUBLIC API
	//
	
	
	@Override
	public boolean isSupported()
	{
		return true;
	}
	
	
	
	/**
    	The maximum size (in bytes) of match data, as last queried from the 
    	service. This is -1 until it has been queried.
     */
	public static int 	maxMatchDataSize 		= -1;
	
	
	
	/**
     	Displays the UI to allow the user to select players for an invitation or 
     	automatching. The result is dispatched as a create match UI success 
     	or cancel event.
     	
     	@param minPlayers The minimum number of automatch players 
     			(slots) to select. 
     	
     	@param maxPlayers The maximum number of automatch players 
     			(slots) to select. 
     	
     	@param startInvite Whether the selection UI allows automatching.
     */
	@Override
	public void displayCreateMatchUI( int minPlayers, int maxPlayers, boolean startInvite )
	{
		if (isInitialised())
		{
			// Refreshed here and in createMatch, loadMatches and loadMatch, so the static holds
			// whatever the latest of those calls read. takeTurn and the finish calls leave it
			// unchanged.
			maxMatchDataSize = Games.TurnBasedMultiplayer.getMaxMatchDataSize( helper().getApiClient() );
			
			// Start a new activity for the UI...
			Intent intent = new Intent( getBaseActivity().getApplicationContext(), TurnBasedMultiplayerActivity.class );
			intent.putExtra( TurnBasedMultiplayerActivity.EXTRA_ACTION, 			TurnBasedMultiplayerActivity.ACTION_DISPLAY_PLAYERSELECTION_UI );
			intent.putExtra( TurnBasedMultiplayerActivity.EXTRA_MIN_PLAYERS, 		minPlayers 		);
			intent.putExtra( TurnBasedMultiplayerActivity.EXTRA_MAX_PLAYERS, 		maxPlayers 		);
			// startInvite is forwarded as the selection UI's allow-automatch flag.
			intent.putExtra( TurnBasedMultiplayerActivity.EXTRA_ALLOW_AUTOMATCH, 	startInvite 	);
			getBaseActivity().startActivity( intent );
		}
	}
	
	
	
	/**
     	Creates a new match with the specified invitees and automatch criteria: 
     	
     	@param minPlayers 
     	@param maxPlayers 
     	@param variant 
     	@param invitees 
     	
     */
	@Override
	public void createMatch( int minPlayers, int maxPlayers, int variant, ArrayList<String> invitees )
	{
		if (isInitialised())
		{
			// invitees is joined for the log and passed to the builder, so it must be a list. Use
			// an empty list when there are no invitees.
			FREUtils.log( TAG, String.format( Locale.UK, "createMatch( %d, %d, %d, %s )", minPlayers, maxPlayers, variant, TextUtils.join(",",invitees) ) );
			
			maxMatchDataSize = Games.TurnBasedMultiplayer.getMaxMatchDataSize( helper().getApiClient() );
			
			// Automatch criteria are attached only when minPlayers is above zero. With 0, the
			// match holds just the invitees and maxPlayers is ignored. For example, (1, 3) asks
			// automatch to fill between 1 and 3 slots. The third argument is the exclusive bit
			// mask, and 0 applies no role exclusion.
			Bundle autoPlayer = (minPlayers > 0) ? RoomConfig.createAutoMatchCriteria( minPlayers, maxPlayers, 0 ) : null;
			TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder()
					.addInvitedPlayers( invitees )
					.setAutoMatchCriteria( autoPlayer )
					.setVariant( variant )
			.build();
			
			// The success or failure event is dispatched from this callback once the service
			// answers. The update listener is registered after the request has been issued, and
			// each create or load call registers it again.
			Games.TurnBasedMultiplayer.createMatch( helper().getApiClient(), tbmc ).
			setResultCallback(new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
				@Override
				public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
					Status status = result.getStatus();
					if (status.isSuccess())
					{	
						FREUtils.dispatchEvent( "turnbasedmultiplayer:match:create:success", TurnBasedMatchEvent.formatMatchForEvent( GooglePlayGameServiceUtils.fromMatch(result.getMatch()) ) );
					} 
					else 
					{
						FREUtils.dispatchEvent( "turnbasedmultiplayer:match:create:failed", GooglePlayGameServiceUtils.describeStatusResult(status) );
					}
				}
			});
			
			// Register for updates
			Games.TurnBasedMultiplayer.registerMatchUpdateListener( helper().getApiClient(), this );
		}
	}
	
	
	
	/**
     	Query for matches that match the specified matchTurnStatuses list. This is an asynchronous call.
     	
     	@param matchTurnStatuses 
     			The list of statuses to return matches for. Possible states are: 
     			TurnBasedMatch.MATCH_TURN_STATUS_INVITED, 
     			TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE, 
     			TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN, 
     			TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN. 
     	
     */
	@Override
	public void loadMatches( int[] matchTurnStatuses )
	{
		if (isInitialised())
		{
			maxMatchDataSize = Games.TurnBasedMultiplayer.getMaxMatchDataSize( helper().getApiClient() );
			
			Games.TurnBasedMultiplayer.loadMatchesByStatus( helper().getApiClient(), matchTurnStatuses ).
			setResultCallback(new ResultCallback<TurnBasedMultiplayer.LoadMatchesResult>() {
				@Override
				public void onResult(TurnBasedMultiplayer.LoadMatchesResult result) {
					Status status = result.getStatus();
					if (status.isSuccess())
					{
						List<TurnBasedMatch> 	matches 	= new ArrayList<TurnBasedMatch>();
						List<Invitation> 		invitations = new ArrayList<Invitation>();
						
						// All three match buffers are merged into one list in this order:
						// completed, my turn, their turn. The turn status is kept only inside each
						// converted match. A null buffer is skipped, not treated as an error.
						// Invitations go into their own list.
						if (result.getMatches().getCompletedMatches() != null)
						{
							for (int i = 0; i < result.getMatches().getCompletedMatches().getCount(); i++)
							{
								matches.add( GooglePlayGameServiceUtils.fromMatch(result.getMatches().getCompletedMatches().get(i)) );
							}
						}
						if (result.getMatches().getMyTurnMatches() != null)
						{
							for (int i = 0; i < result.getMatches().getMyTurnMatches().getCount(); i++)
							{
								matches.add( GooglePlayGameServiceUtils.fromMatch(result.getMatches().getMyTurnMatches().get(i)) );
							}
						}
						if (result.getMatches().getTheirTurnMatches() != null)
						{
							for (int i = 0; i < result.getMatches().getTheirTurnMatches().getCount(); i++)
							{
								matches.add( GooglePlayGameServiceUtils.fromMatch(result.getMatches().getTheirTurnMatches().get(i)) );
							}
						}
						
						if (result.getMatches().getInvitations() != null)
						{
							for (int i = 0; i < result.getMatches().getInvitations().getCount(); i++)
							{
								invitations.add( GooglePlayGameServiceUtils.fromInvitation(result.getMatches().getInvitations().get(i)) );
							}
						}
						
						result.getMatches().close();
						
						// Process matches
						FREUtils.dispatchEvent( "turnbasedmultiplayer:loadmatches:success", TurnBasedMultiplayerEvent.formatMatchesForEvent( matches, invitations ) );
					}
					else
					{
						FREUtils.dispatchEvent( "turnbasedmultiplayer:loadmatches:failed", GooglePlayGameServiceUtils.describeStatusResult(status) );
					}
				}
			});
			
			// Register for updates
			Games.TurnBasedMultiplayer.registerMatchUpdateListener( helper().getApiClient(), this );
		}
	}
	

	
	/**
     	Load the match for the given matchId. This is an asynchronous call.
     	
     	@param matchId The ID of the match.
     	
     */
	@Override
	public void loadMatch( String matchId )
	{
		if (isInitialised())
		{
			maxMatchDataSize = Games.TurnBasedMultiplayer.getMaxMatchDataSize( helper().getApiClient() );
			
			Games.TurnBasedMultiplayer.loadMatch( helper().getApiClient(), matchId ).
			setResultCallback(new ResultCallback<TurnBasedMultiplayer.LoadMatchResult>() {
				@Override
				public void onResult(TurnBasedMultiplayer.LoadMatchResult result) {
					Status status = result.getStatus();
					if (status.isSuccess())
					{
						FREUtils.dispatchEvent( "turnbasedmultiplayer:match:loadmatch:success",
							TurnBasedMatchEvent.formatMatchForEvent( GooglePlayGameServiceUtils.fromMatch(result.getMatch()) )
						);
					}
					else
					{
						FREUtils.dispatchEvent( "turnbasedmultiplayer:match:loadmatch:failed", 
							GooglePlayGameServiceUtils.describeStatusResult(status)
						);
					}
				}
			});
			
			// Register for updates
			Games.TurnBasedMultiplayer.registerMatchUpdateListener( helper().getApiClient(), this );
		}
	}
	
	

    /**
        Take a turn in the given turn-based match. This asynchronous call will take the
        current turn in the match, making the data that is passed in the new match
        data, as well as changing the pendingParticipantId associated with this
        match to the supplied value. 
        
        Note that you must have a participantId on every turn. If you pass null for this, 
        your turn will be saved, but you will not be able to take any more turns in the match,
        since you won't be a participant on the match any longer. 
        
        @param matchId
        @param data
        @param pendingParticipantId
        
     */
    @Override
	public void takeTurn( String matchId, byte[] data, String pendingParticipantId )
	{
    	if (isInitialised())
    	{
			// Only the ID and the pending participant are logged, never the data bytes. Unlike
			// createMatch, this does not register the update listener.
			FREUtils.log( TAG, String.format( "takeTurn( %s, ..., %s )", matchId, pendingParticipantId ) );
			
			Games.TurnBasedMultiplayer.takeTurn( helper().getApiClient(), matchId, data, pendingParticipantId ).
			setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
				@Override
				public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {
					Status status = result.getStatus();
					if (status.isSuccess())
					{
						FREUtils.dispatchEvent( "turnbasedmultiplayer:match:taketurn:success",
							TurnBasedMatchEvent.formatMatchForEvent( GooglePlayGameServiceUtils.fromMatch(result.getMatch()) )
						);
					}
					else
					{
						// The failure event carries the requested matchId, because a failed result
						// may have no match to describe.
						FREUtils.dispatchEvent( "turnbasedmultiplayer:match:taketurn:failed",
							TurnBasedMatchEvent.formatMessageForEvent( matchId, GooglePlayGameServiceUtils.describeStatusResult(status) )
						);
					}
				}
			});
    	}
	}
    
    
    
    /**
		Finishes a match. 
		
		In order to successfully finish a match, two things must succeed about 
		the match. 
		
			- It must be the current user's turn, and 
			- all participants in the match must have a result portion assigned. 
		
		This method would typically be called by a client after it has assigned  
			results to all the participants. 
		Once the method completes successfully, all participants will be notified
		that the match has ended.
		
		This can be a long running asynchronous call, since it can potentially 
		involve sending telemetry updates back to the server.
		
		Once this call has completed, no additional actions can be accomplished
		from this client.
		
		@param matchId 
		
	 */
	@Override
	public void finishMatch( final String matchId )
	{
		if (isInitialised())
		{
			// Finishes with no new data and no participant results.
			Games.TurnBasedMultiplayer.finishMatch( helper().getApiClient(), matchId ).
			setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
				@Override
				public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {
					Status status = result.getStatus();
					if (status.isSuccess())
					{
						FREUtils.dispatchEvent( "turnbasedmultiplayer:match:finishMatch:success",
							TurnBasedMatchEvent.formatMatchForEvent( GooglePlayGameServiceUtils.fromMatch(result.getMatch()) )
						);
					}
					else
					{
						FREUtils.dispatchEvent( "turnbasedmultiplayer:match:finishMatch:failed",
							TurnBasedMatchEvent.formatMessageForEvent( matchId, GooglePlayGameServiceUtils.describeStatusResult(status) )
						);
					}
				}
			});
		}
	}
	
	
	
	/**
		Finishes a match. This can only performed during the user's turn.
		
		When the given status is 2 the match is finished without data or 
		results, otherwise the data and participant results are submitted.
		
		@param matchId Match ID of the match to finish. 
		@param status The match status. 
		@param version The match version. 
		@param data Include updated match data with this request. 
		@param results List of results of the match. 
		
	 */
	@Override
	public void finishMatch( final String matchId, int status, int version, byte[] data, List<ParticipantResult> results )
	{
		if (isInitialised())
		{
			// Status 2 finishes with no data and no results. Every other value submits data and
			// results. Inside the callbacks below, "status" is the result's Status, which shadows
			// this int parameter.
			if (status != 2)
			{
				List<com.google.android.gms.games.multiplayer.ParticipantResult> gResults = new ArrayList<com.google.android.gms.games.multiplayer.ParticipantResult>();
				// When status is not 2, results must not be null, and each entry needs a non-null
				// participant. Each entry is copied into the Play Games ParticipantResult with its
				// participant ID, result and placing.
				for (ParticipantResult r : results)
				{
					gResults.add( new com.google.android.gms.games.multiplayer.ParticipantResult( r.participant.participantId, r.result, r.placing ) );
				}
				
				
				Games.TurnBasedMultiplayer.finishMatch( helper().getApiClient(), matchId, data, gResults ).
				setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
					@Override
					public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {
						Status status = result.getStatus();
						if (status.isSuccess())
						{
							FREUtils.dispatchEvent( "turnbasedmultiplayer:match:finishMatch:success",
								TurnBasedMatchEvent.formatMatchForEvent( GooglePlayGameServiceUtils.fromMatch(result.getMatch()) )
							);
						}
						else
						{
							FREUtils.dispatchEvent( "turnbasedmultiplayer:match:finishMatch:failed",
								TurnBasedMatchEvent.formatMessageForEvent( matchId, GooglePlayGameServiceUtils.describeStatusResult(status) )
							);
						}
					}
				});
			}
			else
			{
				Games.TurnBasedMultiplayer.finishMatch( helper().getApiClient(), matchId ).
				setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
					@Override
					public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {
						Status status = result.getStatus();
						if (status.isSuccess())
						{
							FREUtils.dispatchEvent( "turnbasedmultiplayer:match:finishMatch:success",
								TurnBasedMatchEvent.formatMatchForEvent( GooglePlayGameServiceUtils.fromMatch(result.getMatch()) )
							);
						}
						else
						{
							FREUtils.dispatchEvent( "turnbasedmultiplayer:match:finishMatch:failed",
								TurnBasedMatchEvent.formatMessageForEvent( matchId, GooglePlayGameServiceUtils.describeStatusResult(status) )
							);
						}
					}
				});
			}
		}
	}
	
	
	
	/**
    	Leave the given match. The other players will be able to continue with 
    	the match after you have left. 

    	@param matchId The match ID for the match. 
     */
	@Override
	public void leaveMatch( final String matchId )
	{
		if (isInitialised())
		{
			Games.TurnBasedMultiplayer.leaveMatch( helper().getApiClient(), matchId ).
			setResultCallback( new ResultCallback<TurnBasedMultiplayer.LeaveMatchResult>() {
				@Override
				public void onResult(TurnBasedMultiplayer.LeaveMatchResult result) {
					Status status = result.getStatus();
					if (status.isSuccess())
					{	
						// Both leave variants dispatch the same event names, so listeners cannot
						// tell which one produced the event.
						FREUtils.dispatchEvent( "turnbasedmultiplayer:match:leaveMatch:success", TurnBasedMatchEvent.formatMatchForEvent( GooglePlayGameServiceUtils.fromMatch(result.getMatch()) ) );
					} 
					else 
					{
						FREUtils.dispatchEvent( "turnbasedmultiplayer:match:leaveMatch:failed", TurnBasedMatchEvent.formatMessageForEvent( matchId, GooglePlayGameServiceUtils.describeStatusResult(status) ) );
					}
				}
			});
		}
	}
	

    /**
    	Leave the given match during your turn. The other players will be able to 
    	continue with the match after you have left. You may play a more active role 
    	in the match by including the next participant which should play. Your 
    	player ID will automatically be added to the list of people that have left the 
    	match during their turn. 

    	@param matchId The match ID for the match. 
        @param pendingParticipantId The next player which will play for the match. 
    	This is a player ID which is associated with this match. 
     */
	@Override
	public void leaveMatchDuringTurn( final String matchId, String pendingParticipantId )
	{
		if (isInitialised())
		{
			// pendingParticipantId names the participant who plays next after this player leaves.
			Games.TurnBasedMultiplayer.leaveMatchDuringTurn( helper().getApiClient(), matchId, pendingParticipantId ).
			setResultCallback( new ResultCallback<TurnBasedMultiplayer.LeaveMatchResult>() {
				@Override
				public void onResult(TurnBasedMultiplayer.LeaveMatchResult result) {
					Status status = result.getStatus();
					if (status.isSuccess())
					{	
						FREUtils.dispatchEvent( "turnbasedmultiplayer:match:leaveMatch:success", TurnBasedMatchEvent.formatMatchForEvent( GooglePlayGameServiceUtils.fromMatch(result.getMatch()) ) );
					} 
					else 
					{
						FREUtils.dispatchEvent( "turnbasedmultiplayer:match:leaveMatch:failed", TurnBasedMatchEvent.formatMessageForEvent( matchId, GooglePlayGameServiceUtils.describeStatusResult(status) ) );
					}
				}
			});
		}
	}
	
	
	
	/**
		Cancels a match. Once the method completes successfully, the match is removed from the current player's
		list of multiplayer matches, and no state changes are allowed for this match. 
		
		@param matchId Match ID of the match to cancel. 
	 */
	@Override
	public void cancelMatch( final String matchId )
	{
		if (isInitialised())
		{
			Games.TurnBasedMultiplayer.cancelMatch( helper().getApiClient(), matchId ).
			setResultCallback(new ResultCallback<TurnBasedMultiplayer.CancelMatchResult>() {
				@Override
				public void onResult(TurnBasedMultiplayer.CancelMatchResult result) {
					Status status = result.getStatus();
					if (status.isSuccess())
					{
						// Success carries an empty message. Both branches take the ID from the
						// result rather than from the captured argument.
						FREUtils.dispatchEvent( "turnbasedmultiplayer:match:cancelMatch:success", TurnBasedMatchEvent.formatMessageForEvent( result.getMatchId(), "" ) );
					}
					else
					{
						FREUtils.dispatchEvent( "turnbasedmultiplayer:match:cancelMatch:failed", TurnBasedMatchEvent.formatMessageForEvent( result.getMatchId(), GooglePlayGameServiceUtils.describeStatusResult(status) ) );
					}
				}
			});
		}
	}
	
	
	
	/**
    	Clear the match and remove it from your list of matches. Once this completes 
    	successfully the match will no longer appear in your list of matches. Note that
    	this is like canceling the match in that the other participants's data could be 
    	invalidated. 

		@param matchId The Match ID. 
     */
	@Override
	public void dismissMatch( String matchId )
	{
		if (isInitialised())
		{
			FREUtils.log( TAG, String.format("dismissMatch( %s )", matchId ) );
			// Fire-and-forget: no result callback is set and no event is dispatched for success or
			// failure.
			Games.TurnBasedMultiplayer.dismissMatch( helper().getApiClient(), matchId );
		}
	}
	


    /**
        Rematch a match. This asynchronous call will create a new match using the same 
        match parameters as the current match. It will also have the same participants
        as the current match.
        
        @param matchId
        
     */
	@Override
	public void rematch( final String matchId )
	{
		if (isInitialised())
		{
			Games.TurnBasedMultiplayer.rematch( helper().getApiClient(), matchId ).
			setResultCallback(new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
				@Override
				public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
					Status status = result.getStatus();
					if (status.isSuccess())
					{
						// The new match produced by the rematch is dispatched, not the original
						// one.
						FREUtils.dispatchEvent( "turnbasedmultiplayer:match:rematch:success", TurnBasedMatchEvent.formatMatchForEvent( GooglePlayGameServiceUtils.fromMatch(result.getMatch()) ) );
					}
					else
					{
						FREUtils.dispatchEvent( "turnbasedmultiplayer:match:rematch:failed", TurnBasedMatchEvent.formatMessageForEvent( matchId, GooglePlayGameServiceUtils.describeStatusResult(status) ) );
					}
				}
			});
		}
	}
	

	
	////////////////////////////////////////////////
	//	INVITATION INTERFACE
	//
	/**
    	Accept the given invitation. This will make a request to join the match based on 
    	the given invitation.
		
		@param invitationId The ID of the invitation. 
		These will be retrieved from loadMatches
     */
	@Override
	public void acceptInvitation( String invitationId )
	{
		if (isInitialised())
		{
			FREUtils.log( TAG, String.format("acceptInvitation( %s )", invitationId ) );
			
			Games.TurnBasedMultiplayer.acceptInvitation( helper().getApiClient(), invitationId ).
			setResultCallback(new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
				@Override
				public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
					Status status = result.getStatus();
					if (status.isSuccess())
					{	
						// On success the joined match is dispatched. On failure, the message is
						// keyed by the invitation ID, not a match ID.
						FREUtils.dispatchEvent( "turnbasedmultiplayer:acceptinvitation:success", TurnBasedMatchEvent.formatMatchForEvent( GooglePlayGameServiceUtils.fromMatch(result.getMatch()) ) );
					} 
					else 
					{
						FREUtils.dispatchEvent( "turnbasedmultiplayer:acceptinvitation:failed", TurnBasedMatchEvent.formatMessageForEvent( invitationId, GooglePlayGameServiceUtils.describeStatusResult(status) ) );
					}
				}
			});
		}
	}
	


    /**
     	Decline the given invitation.
        
        @param invitationId The ID of the invitation. 
     */
	@Override
	public void declineInvitation( String invitationId )
	{
		if (isInitialised())
		{
			FREUtils.log( TAG, String.format("declineInvitation( %s )", invitationId ) );
			// Fire-and-forget like dismissMatch: no event is dispatched.
			Games.TurnBasedMultiplayer.declineInvitation( helper().getApiClient(), invitationId );
		}
	}
	

    /**
     	Dismiss the given invitation.
        
        @param invitationId The ID of the invitation. 
     */
	@Override
	public void dismissInvitation( String invitationId )
	{
		if (isInitialised())
		{
			FREUtils.log( TAG, String.format("dismissInvitation( %s )", invitationId ) );
			// Fire-and-forget: no event is dispatched.
			Games.TurnBasedMultiplayer.dismissInvitation( helper().getApiClient(), invitationId );
		}
	}
	
	
	
    /**
     	This method is called whenever an updated to a turn-based match has been
     	received.
     	
     	@param match The match data for this update. This is a snapshot of the
     			match data. 
     */
    @Override
    public void 	onTurnBasedMatchReceived( com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch match )
    {
    	// Called only after this object has been registered in createMatch, loadMatches or
    	// loadMatch. Each update is forwarded as a full match snapshot.
    	FREUtils.log( TAG, String.format("onTurnBasedMatchReceived( %s )", match.getMatchId() ) );
    	FREUtils.dispatchEvent( "turnbasedmultiplayer:match:updated", TurnBasedMatchEvent.formatMatchForEvent( GooglePlayGameServiceUtils.fromMatch(match) ) );
    }
    

    @Override
    public void 	onTurnBasedMatchRemoved( String matchId )
    {
    	FREUtils.log( TAG, String.format("onTurnBasedMatchRemoved( %s )", matchId ) );
    	// The removal event carries only the match ID, with an empty message.
    	FREUtils.dispatchEvent( "turnbasedmultiplayer:match:removed", TurnBasedMatchEvent.formatMessageForEvent( matchId, "" ) );
    }	
	

	////////////////////////////////////////////////
	//	PROPERTIES
	//
	
	public boolean isInitialised()
	{
		// The gate for every public call. Calls made before initialisation are dropped without any
		// event.
		return _baseService.isInitialised();
	}
	
	public GameHelper helper()
	{
		return _baseService.getHelper();
	}
	
	public Activity getBaseActivity()
	{
		return _baseService.getBaseActivity();
	}
	
	
	
	//--------------------------------------
	//	VARIABLES
	//
	
	public static final String TAG = "GooglePlayTurnBasedMultiplayer";
	
	/**
	 * The single source of initialisation state, the GameHelper and the host Activity. It is set
	 * once in the constructor.
	 */
	private GooglePlayGameService					_baseService 		= null;
	
	
}
