/*
 * Forwards leaderboard operations to the Games leaderboards API, using the API client of the
 * shared GooglePlayGameService helper. Every operation is skipped, with no event, while the base
 * service reports it is not initialised. Loading metadata, loading top scores and submitting a
 * score are asynchronous. Each result callback checks for STATUS_OK, converts Google objects into
 * the extension's types through GooglePlayGameServiceUtils, and sends a success or error event
 * through FREUtils. Showing a leaderboard screen launches GooglePlayActivity with the leaderboard
 * id as its parameter, and that activity sends the closed event.
 */
package com.elsarix.extension.gameservices.services.googleplay;

import android.app.Activity;
import android.content.Intent;

import com.elsarix.extension.gameservices.events.LeaderboardEvent;
import com.elsarix.extension.gameservices.objects.Leaderboard;
import com.elsarix.extension.gameservices.objects.LeaderboardScore;
import com.elsarix.extension.gameservices.services.ILeaderboards;
import com.elsarix.extension.gameservices.services.googleplay.basegameutils.GameHelper;
import com.elsarix.extension.gameservices.util.FREUtils;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;

public class GooglePlayLeaderboards
		implements ILeaderboards
{
	public static final String TAG							= GooglePlayLeaderboards.class.getSimpleName();
	
	

	/**
	 * Owning service, read on every call for its initialised state, helper and activity.
	 */
	private GooglePlayGameService		_baseService		= null;


	public GooglePlayLeaderboards( GooglePlayGameService baseService )
	{
		_baseService = baseService;
	}
		

	public boolean isInitialised()
	{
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

	

	/*******************************************************************************************************
	 * LEADERBOARDS
	 *******************************************************************************************************/

	@Override
	public void loadLeaderboards( Boolean forceReload )
	{
		if (isInitialised())
		{
			// forceReload.booleanValue() throws a NullPointerException for a null Boolean, so
			// callers must pass a value.
			PendingResult<Leaderboards.LeaderboardMetadataResult> res = Games.Leaderboards.loadLeaderboardMetadata( helper().getApiClient(),  forceReload.booleanValue() );
			res.setResultCallback( new ResultCallback<Leaderboards.LeaderboardMetadataResult>()
			{
				@Override
				public void onResult( Leaderboards.LeaderboardMetadataResult result )
				{
					// Any status other than STATUS_OK, whatever its cause, is sent as
					// "leaderboards:error" with the formatted status.
					if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK )
					{
						ArrayList<Leaderboard> leaderboards = new ArrayList<Leaderboard>();
						LeaderboardBuffer buffer = result.getLeaderboards();
						for (com.google.android.gms.games.leaderboard.Leaderboard item : buffer)
						{
							leaderboards.add( GooglePlayGameServiceUtils.fromLeaderboard( item ) );
						}
						// Closed only after every leaderboard has been converted, because buffer
						// entries must not be read after close.
						buffer.close();
						
						FREUtils.dispatchEvent( "leaderboards:loaded", LeaderboardEvent.formatLeaderboardsForEvent( leaderboards ) );
					}
					else
					{
						FREUtils.dispatchEvent( "leaderboards:error", GooglePlayGameServiceUtils.formatError( result.getStatus() ) );
					}
				}
			} );
		}
	}
	

	
	@Override
	public void loadTopScores( final String leaderboardId, int quantity, String timeSpan, String collection, Boolean invalidate )
	{
		if (isInitialised())
		{
			// The runtime's string names for span and collection are mapped to the integer
			// constants that loadTopScores expects.
			int span = GooglePlayGameServiceUtils.convertLeaderboardSpan( timeSpan );
			int coll = GooglePlayGameServiceUtils.convertLeaderboardCollection( collection );
			
			// quantity is passed as the maximum number of scores, and invalidate is unboxed, so
			// null fails here as with forceReload above.
			PendingResult<Leaderboards.LoadScoresResult> res = Games.Leaderboards.loadTopScores( helper().getApiClient(),
	 				leaderboardId,
	 				span,
	 				coll,
					quantity, invalidate.booleanValue());
			res.setResultCallback( new ResultCallback<Leaderboards.LoadScoresResult>()
			{
				@Override
				public void onResult( Leaderboards.LoadScoresResult result )
				{
					if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK )
					{
						// The result carries the leaderboard's metadata as well as its scores, and
						// the event sends both together.
						Leaderboard leaderboard =  GooglePlayGameServiceUtils.fromLeaderboard( result.getLeaderboard() );
						
						ArrayList<LeaderboardScore> leaderboardScores = new ArrayList<LeaderboardScore>();
						LeaderboardScoreBuffer buffer = result.getScores();
						for (com.google.android.gms.games.leaderboard.LeaderboardScore item : buffer)
						{
							leaderboardScores.add( GooglePlayGameServiceUtils.fromLeaderboardScore( item ) );
						}
						// The score buffer is released only after the loop, for the same reason as
						// the metadata buffer.
						buffer.close();

						FREUtils.dispatchEvent( "leaderboard:topscores:loaded", LeaderboardEvent.formatTopScoresForEvent( leaderboard, leaderboardScores ) );
					}
					else
					{
						FREUtils.dispatchEvent( "leaderboard:topscores:error", GooglePlayGameServiceUtils.formatError( result.getStatus() ) );
					}
				}
			} );
		}
 	}
	

	@Override
	public void submitScore( String leaderboardId, long score, String userData )
	{
		if (isInitialised())
		{
			// The immediate variant returns a PendingResult, so the callback can report whether
			// the server accepted the score.
			PendingResult<Leaderboards.SubmitScoreResult> res = Games.Leaderboards.submitScoreImmediate(
					helper().getApiClient(),
					leaderboardId,
					score,
					userData
					);
			res.setResultCallback( new ResultCallback<Leaderboards.SubmitScoreResult>()
			{
				@Override
				public void onResult( Leaderboards.SubmitScoreResult submitScoreResult )
				{
					if (submitScoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK )
					{
						// Success carries an empty payload; failures send the formatted status
						// instead.
						FREUtils.dispatchEvent( "leaderboard:submitscore:success", "" );
					}
					else
					{
						FREUtils.dispatchEvent( "leaderboard:submitscore:error", GooglePlayGameServiceUtils.formatError( submitScoreResult.getStatus() ) );
					}
				}				
			} );
		}
	}

	@Override
	public void displayLeaderboardUI( String leaderboardId )
	{
		if (isInitialised())
		{
			// Example: a null leaderboardId is stored as a null extra, GooglePlayActivity turns it
			// into "", and the all-leaderboards screen opens.
			Intent intent = new Intent( getBaseActivity().getApplicationContext(), GooglePlayActivity.class );
			intent.putExtra( GooglePlayActivity.EXTRA_ACTION, GooglePlayActivity.DISPLAY_LEADERBOARD_UI );
			intent.putExtra( GooglePlayActivity.EXTRA_PARAM, leaderboardId );
			// The leaderboard screen's own result is handled inside that activity, which sends
			// "leaderboard:ui:closed" when it closes.
			getBaseActivity().startActivityForResult( intent, GooglePlayActivity.RC_UNUSED );
		}
	}
	
	

	
	/**
	 * Leaderboards are always reported as supported; whether they can be used right now depends on
	 * isInitialised.
	 */
	@Override
	public boolean isSupported() 														{ return true; }

	
}
