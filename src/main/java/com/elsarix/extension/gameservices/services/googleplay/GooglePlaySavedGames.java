/*
 * Exposes Play Games snapshots to the extension as saved games: listing them, showing the picker
 * UI, creating, opening, saving, deleting and resolving conflicts. Results are reported as
 * savedgames events rather than return values. When the service is not both initialised and signed
 * in, every operation except displaySavedGamesUI dispatches its error event with "[0] Not
 * available". Load, create, open and resolve use result callbacks, while save and delete run
 * blocking await calls inside an AsyncTask. Any open that returns STATUS_SNAPSHOT_CONFLICT goes
 * through dispatchConflict, which stores both snapshots in _pendingConflicts under the conflict
 * id. resolveConflict later finds that entry, picks one side, and removes the entry once
 * resolution succeeds.
 */
package com.elsarix.extension.gameservices.services.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.elsarix.extension.gameservices.events.SavedGamesEvent;
import com.elsarix.extension.gameservices.objects.SavedGame;
import com.elsarix.extension.gameservices.services.ISavedGames;
import com.elsarix.extension.gameservices.services.googleplay.basegameutils.GameHelper;
import com.elsarix.extension.gameservices.services.googleplay.savedgames.PendingConflict;
import com.elsarix.extension.gameservices.util.FREUtils;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GooglePlaySavedGames implements ISavedGames
{
	
	public static final String TAG = GooglePlaySavedGames.class.getSimpleName();
	
	public GooglePlaySavedGames( GooglePlayGameService baseService )
	{
		_baseService = baseService;
		// A copy-on-write list is used because conflicts are added both from result callbacks and
		// from AsyncTask background threads, and findConflict iterates it; iteration works on a
		// snapshot, so a concurrent add cannot break it.
		_pendingConflicts = new CopyOnWriteArrayList<PendingConflict>();
	}
	
	
	public boolean isInitialised()
	{
		// Both conditions must hold; a service that is initialised but not signed in is treated as
		// unavailable by every operation here.
		return ( _baseService.isInitialised() && _baseService.isSignedIn() );
	}
	
	
	public GameHelper helper()
	{
		return _baseService.getHelper();
	}
	
	
	public Activity getBaseActivity()
	{
		return _baseService.getBaseActivity();
	}

	
	@Override
	public boolean isSupported()
	{
		return true;
	}
	
	
	@Override
	public void loadSavedGames( boolean forceReload )
	{
		if ( isInitialised() )
		{
			// forceReload is passed through, so false may return cached metadata; only metadata is
			// listed, and no snapshot contents are opened.
			Games.Snapshots.load( helper().getApiClient(), forceReload )
						   .setResultCallback( new ResultCallback<Snapshots.LoadSnapshotsResult>()
						   {
							    @Override
							    public void onResult(Snapshots.LoadSnapshotsResult result)
							    {
							    	if ( result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK )
							    	{
							    		ArrayList<SavedGame> games = new ArrayList<SavedGame>();
							    		
							    		SnapshotMetadataBuffer buffer = result.getSnapshots();
							    		for (SnapshotMetadata sm : buffer)
							    		{
							    			games.add( GooglePlayGameServiceUtils.fromSnapshotMetadata( sm ) );
							    		}
							    		// Closed only after each metadata entry has been
							    		// converted, since buffer entries must not be used once
							    		// the buffer is released.
							    		buffer.close();
							    		
							        	FREUtils.dispatchEvent( "savedgames:load:success", SavedGamesEvent.formatSavedGamesForEvent( games ) );
							    	}
							    	else
							    	{
							    		FREUtils.log( TAG, "loadSavedGames(): Failed:: %s", GooglePlayGameServiceUtils.formatError( result.getStatus() ) );
							    		FREUtils.dispatchEvent( "savedgames:load:error", GooglePlayGameServiceUtils.formatError( result.getStatus() ) );
							    	}
							    }
						   });
		}
		else
		{
			// Error strings take the form "[code] message": 0 is used when the service is
			// unavailable, and -1 when an exception is caught in save or delete.
			FREUtils.dispatchEvent( "savedgames:load:error", "[0] Not available" );
		}
	}
	


	
	@Override
	public void displaySavedGamesUI( String title, boolean allowAdd, boolean allowDelete, int maxSavedGames )
	{
		// Unlike the other operations, this dispatches no event when the service is unavailable;
		// the call simply does nothing.
		if ( isInitialised() )
		{
			// Options reach GooglePlayActivity as internal_* extras. The result returns to the
			// base activity under request code RC_UNUSED, the same code the quests UI uses.
			Intent intent = new Intent( getBaseActivity().getApplicationContext(), GooglePlayActivity.class );
			intent.putExtra( GooglePlayActivity.EXTRA_ACTION, 	GooglePlayActivity.DISPLAY_SAVEDGAMES_UI );
			intent.putExtra( "internal_title",			title );
			intent.putExtra( "internal_allowAdd",		allowAdd );
			intent.putExtra( "internal_allowDelete",	allowDelete );
			intent.putExtra( "internal_maxSavedGames",		maxSavedGames );
			getBaseActivity().startActivityForResult( intent, GooglePlayActivity.RC_UNUSED );
		}
	}
	

	//
	//
	//	CREATE GAME
	//
	//
	

	@Override
	public void createGame( String uniqueGameName )
	{
		if ( isInitialised() )
		{
			FREUtils.log( TAG, String.format( "createGame::Games.Snapshots.open( ..., %s, true )", uniqueGameName ) );
			// The third argument is the create-if-missing flag, so an existing snapshot with this
			// name is opened instead of failing.
			Games.Snapshots.open(helper().getApiClient(), uniqueGameName, true)
					.setResultCallback( new ResultCallback<Snapshots.OpenSnapshotResult>()
					{
						@Override
						public void onResult( Snapshots.OpenSnapshotResult result )
						{
							int statusCode = result.getStatus().getStatusCode();
							FREUtils.log( TAG, String.format( "createGame::onResult:: %s", GooglePlayGameServiceUtils.formatError( result.getStatus()) ) );
							switch (statusCode)
							{
								case GamesStatusCodes.STATUS_OK:
								// Here STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE is handled the same as STATUS_OK and delivers the
								// snapshot as a successful create.
								case GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE:
									FREUtils.dispatchEvent( "savedgames:create:success", SavedGamesEvent.formatSavedGamesForEvent( GooglePlayGameServiceUtils.fromSnapshot( result.getSnapshot() ) ) );
									// The event payload is built from the snapshot first; the
									// snapshot is then closed without committing anything.
									Games.Snapshots.discardAndClose( helper().getApiClient(), result.getSnapshot() );
									break;
								case GamesStatusCodes.STATUS_SNAPSHOT_CREATION_FAILED:
									FREUtils.dispatchEvent( "savedgames:create:failed", "An error occurred while creating the snapshot" );
									break;
								case GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT:
									// A conflict on create is not reported as a create event; it
									// becomes a pending conflict and a savedgames:conflict event.
									dispatchConflict(result);
									break;
								default:
									// Any status not handled above reaches the caller with an
									// empty message.
									FREUtils.dispatchEvent( "savedgames:create:error", "" );
									break;
							}
						}
					});
		}
		else
		{
			FREUtils.dispatchEvent( "savedgames:create:error", "[0] Not available" );
		}
	}
	

	
	//
	//
	//	OPEN GAME
	//
	//
	
	@Override
	public void openGame( SavedGame savedGame )
	{
		if ( isInitialised() )
		{
			FREUtils.log( TAG, String.format( "openGame::Games.Snapshots.open( ..., SavedGame(%s), false )", savedGame.uniqueName ) );
			// Opened with create-if-missing false, so an unknown uniqueName comes back as
			// STATUS_SNAPSHOT_NOT_FOUND.
			Games.Snapshots.open(helper().getApiClient(), savedGame.uniqueName, false)
					.setResultCallback( new ResultCallback<Snapshots.OpenSnapshotResult>()
					{
						@Override
						public void onResult( Snapshots.OpenSnapshotResult result )
						{
							int statusCode = result.getStatus().getStatusCode();
							FREUtils.log( TAG, String.format( "openGame::onResult:: %s", GooglePlayGameServiceUtils.formatError( result.getStatus()) ) );
							switch (statusCode)
							{
								case GamesStatusCodes.STATUS_OK:
									FREUtils.dispatchEvent( "savedgames:open:success", SavedGamesEvent.formatSavedGamesForEvent( GooglePlayGameServiceUtils.fromSnapshot( result.getSnapshot() ) ) );
									Games.Snapshots.discardAndClose( helper().getApiClient(), result.getSnapshot() );
									break;
								case GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT:
									dispatchConflict(result);
									break;
								// In openGame, STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE is reported as failed but still carries the
								// snapshot, whereas createGame counts it as success.
								case GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE:
									FREUtils.dispatchEvent( "savedgames:open:failed", SavedGamesEvent.formatSavedGamesForEvent( GooglePlayGameServiceUtils.fromSnapshot( result.getSnapshot() ) ) );
									break;
								case GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND:
									// Only STATUS_SNAPSHOT_NOT_FOUND maps to notfound. Any other unhandled code gives
									// an error event with an empty message.
									FREUtils.dispatchEvent( "savedgames:open:notfound", "" );
									break;
								default:
									FREUtils.dispatchEvent( "savedgames:open:error", "" );
									break;
							}
						}
					});
		}
		else
		{
			FREUtils.dispatchEvent( "savedgames:open:error", "[0] Not available" );
		}
	}


	
	
	//
	//
	//	SAVE GAME
	//
	//
	
	@Override
	public void saveGame( final SavedGame savedGame )
	{
		if ( isInitialised() && _baseService.isSignedIn() )
		{
			FREUtils.log( TAG, String.format( "saveGame( SavedGame(%s) )", savedGame.uniqueName ) );
			
			// A null or empty name ends with a log entry only; no save event of any kind is
			// dispatched in this case.
			if ( savedGame.uniqueName == null || savedGame.uniqueName.equals("") )
			{
				FREUtils.log( TAG, "ERROR:: Invalid savedGame" );
				return;
			}
			
			// The work runs on an AsyncTask because await blocks until the result arrives, and
			// PendingResult.await must not be called on the main thread.
			new AsyncTask<Void, Void, Integer>() 
			{
				@Override
				protected Integer doInBackground(Void... params) 
				{
					try 
					{
						// Saving never creates a snapshot: the name must already exist, and
						// statuses such as not found fall to the default branch as
						// savedgames:save:error.
						Snapshots.OpenSnapshotResult res = Games.Snapshots.open( helper().getApiClient(), savedGame.uniqueName, false ).await();
						
						int status = res.getStatus().getStatusCode();
						switch ( status )
						{
							case GamesStatusCodes.STATUS_OK:
								break;
								
							case GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT:
								dispatchConflict( res );
								// The task's Integer result is always 0 and is not read, so any
								// early return simply ends the background work.
								return 0;
								
							default:
								FREUtils.dispatchEvent( "savedgames:save:error", GooglePlayGameServiceUtils.formatError( res.getStatus() ) );
								return 0;
						}
	
						Snapshot snapshot = res.getSnapshot();
						
						// Modify the content of the snapshot
						if ( savedGame.data != null )
						{
							// With null data the snapshot's existing contents are committed
							// unchanged; otherwise the bytes replace them.
							snapshot.getSnapshotContents().writeBytes( savedGame.data );
						}
	
						// Build the snapshot metadata change set.
						SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
										.setDescription( savedGame.description )
										.setPlayedTimeMillis( savedGame.playedTime )
										.build();
						
	
						// Writes the contents and the new description and played time, and closes
						// the snapshot; the returned metadata feeds the success event.
						Snapshots.CommitSnapshotResult commit = Games.Snapshots.commitAndClose( helper().getApiClient(), snapshot, metadataChange ).await();
						FREUtils.log( TAG, String.format( "openGame::Games.Snapshots.commitAndClose( %s ) = %s", snapshot.getMetadata().getUniqueName(), GooglePlayGameServiceUtils.formatError( commit.getStatus() ) ) );
						if ( commit.getStatus().getStatusCode() != GamesStatusCodes.STATUS_OK )
						{
							FREUtils.dispatchEvent( "savedgames:save:error", GooglePlayGameServiceUtils.formatError( commit.getStatus() ) );
						}
						else
						{
							FREUtils.dispatchEvent( "savedgames:save:success", SavedGamesEvent.formatSavedGamesForEvent( GooglePlayGameServiceUtils.fromSnapshotMetadata( commit.getSnapshotMetadata() ) ) );
						}
					} 
					catch (Exception ex) 
					{
						FREUtils.handleException( ex );
						// Exceptions from any await or conversion step end here, reported with the
						// "[-1]" prefix and the exception's localized message.
						FREUtils.dispatchEvent( "savedgames:save:error", "[-1] " + ex.getLocalizedMessage() );
					}
					return 0;
				}
			}.execute();
		}
		else
		{
			FREUtils.dispatchEvent( "savedgames:save:error", "[0] Not available" );
		}
	}
	


	
	//
	//
	//	DELETE GAME
	//
	//
	
	@Override
	public void deleteGame( final SavedGame savedGame )
	{
		if ( isInitialised() )
		{
			FREUtils.log( TAG, String.format( "saveGame( SavedGame(%s) )", savedGame.uniqueName ) );
			new AsyncTask<Void, Void, Integer>() 
			{
				@Override
				protected Integer doInBackground(Void... params) 
				{
					try
					{
						// The snapshot is opened without creation only to obtain the metadata that
						// delete requires; a conflict here diverts to dispatchConflict instead of
						// deleting.
						Snapshots.OpenSnapshotResult res = Games.Snapshots.open( helper().getApiClient(), savedGame.uniqueName, false ).await();

						int status = res.getStatus().getStatusCode();
						if ( status != GamesStatusCodes.STATUS_OK )
						{
							switch ( status )
							{
								case GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT:
									dispatchConflict( res );
									return 0;
									
								default:
									FREUtils.dispatchEvent( "savedgames:delete:error", GooglePlayGameServiceUtils.formatError( res.getStatus() ) );
									return 0;
							}
						}
	
						Snapshot snapshot = res.getSnapshot();
						
						Snapshots.DeleteSnapshotResult delete = Games.Snapshots.delete( helper().getApiClient(), snapshot.getMetadata() ).await();
						// The opened snapshot is closed whether or not the delete succeeded.
						Games.Snapshots.discardAndClose( helper().getApiClient(), snapshot );
						if ( delete.getStatus().getStatusCode() != GamesStatusCodes.STATUS_OK )
						{
							FREUtils.dispatchEvent( "savedgames:delete:error", GooglePlayGameServiceUtils.formatError( delete.getStatus() ) );
						}
						else
						{
							// The success payload is only the deleted snapshot's id string, not a
							// formatted SavedGame.
							FREUtils.dispatchEvent( "savedgames:delete:success", delete.getSnapshotId() );
						}
					}
					catch (Exception ex) 
					{
						FREUtils.handleException( ex );
						FREUtils.dispatchEvent( "savedgames:delete:error", "[-1] " + ex.getLocalizedMessage() );
					}
					return 0;
				}
			}.execute();
		}
		else
		{
			FREUtils.dispatchEvent( "savedgames:delete:error", "[0] Not available" );
		}
	}

	
	
	//
	//
	//	CONFLICTS
	//
	//
	
	@Override
	public void resolveConflict( final String conflictId, final SavedGame savedGame )
	{
		if ( isInitialised() )
		{
			// conflictId must come from an earlier savedgames:conflict event; an id that is
			// unknown or already removed gives "Conflict not found".
			PendingConflict pendingConflict = findConflict( conflictId );
			if ( pendingConflict != null )
			{
				Snapshot resolvedSnapshot;
				// Any savedGame that does not match A picks B, even if it matches neither.
				// Example: A has lastModifiedTimestamp 1000 and playedTime 50; a savedGame with
				// 1000 and 50 picks A, but one with 1000 and 60 picks B.
				if ( matchSavedGameWithSnapshotMetadata( savedGame, pendingConflict.snapshotA.getMetadata() ) )
				{
					resolvedSnapshot = pendingConflict.snapshotA;
				}
				else
				{
					resolvedSnapshot = pendingConflict.snapshotB;
				}
				
				
				// Resolution can itself hit a newer conflict, which is stored and dispatched as a
				// new pending conflict.
				Games.Snapshots.resolveConflict( helper().getApiClient(), conflictId, resolvedSnapshot )
						.setResultCallback( new ResultCallback<Snapshots.OpenSnapshotResult>()
						{
							@Override
							public void onResult( Snapshots.OpenSnapshotResult result )
							{
								int statusCode = result.getStatus().getStatusCode();

								switch (statusCode)
								{
									case GamesStatusCodes.STATUS_OK:
										FREUtils.dispatchEvent( "savedgames:conflict:resolve:success", SavedGamesEvent.formatSavedGamesForEvent( GooglePlayGameServiceUtils.fromSnapshot( result.getSnapshot() ), pendingConflict.conflictId ) );
										// The entry is removed only on success; after an error or
										// a further conflict the old entry stays, so the same
										// conflictId can be retried.
										_pendingConflicts.remove( pendingConflict );
										break;
										
									case GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT:
										dispatchConflict(result);
										break;
										
									default:
										FREUtils.dispatchEvent( "savedgames:conflict:resolve:error", GooglePlayGameServiceUtils.formatError( result.getStatus() ) );
										break;
								}
							}
						});
			}
			else
			{
				FREUtils.dispatchEvent( "savedgames:conflict:resolve:error", "Conflict not found" );
			}
		}
		else
		{
			FREUtils.dispatchEvent( "savedgames:conflict:resolve:error", "[0] Not available" );
		}
	}

	
	
	/**
	 * Records both sides of a conflict and announces them. snapshotA is the snapshot the result
	 * returns and snapshotB the conflicting one; the event lists them in that order as a
	 * two-element list, along with the conflict id. Entries are added without a duplicate check
	 * and stay in the list until resolveConflict succeeds.
	 */
	private void dispatchConflict( Snapshots.OpenSnapshotResult result )
	{
		PendingConflict conflict = new PendingConflict();
		conflict.conflictId = result.getConflictId();
		conflict.snapshotA 	= result.getSnapshot();
		conflict.snapshotB 	= result.getConflictingSnapshot();
		_pendingConflicts.add( conflict );
		FREUtils.log( TAG, String.format( "dispatchConflict( %s, %s )", conflict.snapshotA.getMetadata().getSnapshotId(), conflict.snapshotB.getMetadata().getSnapshotId() ) );
		ArrayList<SavedGame> games = new ArrayList<SavedGame>( 2 );
		games.add( GooglePlayGameServiceUtils.fromSnapshot( conflict.snapshotA ) );
		games.add( GooglePlayGameServiceUtils.fromSnapshot( conflict.snapshotB ) );
		FREUtils.dispatchEvent( "savedgames:conflict", SavedGamesEvent.formatSavedGamesForEvent( games, result.getConflictId() ) );
	}
	
	/**
	 * Linear scan that returns the first entry whose id matches, or null; if the same id was added
	 * twice, the earlier entry wins.
	 */
	private PendingConflict findConflict( String conflictId )
	{
		for ( PendingConflict c : _pendingConflicts )
		{
			if ( c.conflictId.equals( conflictId ) )
			{
				return c;
			}
		}
		return null;
	}
	

	/**
	 * Compares only the last-modified timestamp and played time, both by exact equality;
	 * description, name and data play no part in the choice.
	 */
	private boolean matchSavedGameWithSnapshotMetadata( SavedGame savedGame, SnapshotMetadata meta )
	{
		if ( savedGame.lastModifiedTimestamp == meta.getLastModifiedTimestamp() &&
			 savedGame.playedTime == meta.getPlayedTime() )
		{
			return true;
		}
		return false;
	}
	
	
	
	//	 __     __    _      _     _           
	//	 \ \   / /_ _| |_ __(_) __| | ___  ___ 
	//	  \ \ / / _` | | '__| |/ _` |/ _ \/ __|
	//	   \ V / (_| | | |  | | (_| |  __/\__ \
	//	    \_/ \__,_|_|_|  |_|\__,_|\___||___/
	//
	
	
	
	private GooglePlayGameService		_baseService  	= null;
	
	/**
	 * Conflicts awaiting resolveConflict, each holding the two snapshots the conflicting open
	 * returned.
	 */
	private List<PendingConflict>		_pendingConflicts;
	
}
