/*
 * Connects the quest and event calls of the Google Play Games API to the extension's string-keyed
 * events. Each request method checks the shared GooglePlayGameService, then starts an asynchronous
 * Games call with the helper's API client. It returns true once the request is issued and false
 * when the service is not initialised, so true never means the operation succeeded. The real
 * outcome arrives later through FREUtils.dispatchEvent as a matching success or error event.
 * Result buffers are copied into extension Quest and PlayerEvent objects and closed before
 * dispatch. After listenForCompletion registers this object as the quest update listener, quest
 * completions arrive through onQuestCompleted.
 */
package com.elsarix.extension.gameservices.services.googleplay;

import android.app.Activity;
import android.content.Intent;

import com.elsarix.extension.gameservices.events.PlayerEventEvent;
import com.elsarix.extension.gameservices.events.QuestEvent;
import com.elsarix.extension.gameservices.objects.PlayerEvent;
import com.elsarix.extension.gameservices.objects.Quest;
import com.elsarix.extension.gameservices.services.IQuests;
import com.elsarix.extension.gameservices.services.googleplay.basegameutils.GameHelper;
import com.elsarix.extension.gameservices.util.FREUtils;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.event.Event;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.games.event.Events;
import com.google.android.gms.games.quest.QuestBuffer;
import com.google.android.gms.games.quest.QuestUpdateListener;
import com.google.android.gms.games.quest.Quests;

import java.util.ArrayList;
import java.util.Iterator;

public class GooglePlayQuests implements IQuests, QuestUpdateListener
{
	
	public static final String TAG = GooglePlayQuests.class.getSimpleName();
	
	public GooglePlayQuests( GooglePlayGameService baseService )
	{
		_baseService = baseService;
	}
	
	
	/**
	 * Only the base service's initialised flag gates quest and event calls here, whereas
	 * GooglePlaySavedGames also requires the player to be signed in.
	 */
	public boolean isInitialised()
	{
		return _baseService.isInitialised();
	}
	
	
	/**
	 * Looked up on every call, so each request uses whatever API client the base service's helper
	 * holds at that moment.
	 */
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
		FREUtils.log( TAG, "isSupported()" );
		// Support is reported unconditionally, so availability is only enforced per call through
		// isInitialised.
		return true;
	}
	
	
	@Override
	public void initialise()
	{
		// Only logs, because no setup happens here; completion notifications must be requested
		// separately with listenForCompletion.
		FREUtils.log( TAG, "initialise()" );
	}
	
	
	
	//
	//
	//	QUESTS
	//
	//
	
	@Override
	public boolean displayUI()
	{
		FREUtils.log( TAG, "displayUI()" );
		if ( isInitialised() )
		{
			// The intent targets GooglePlayActivity with DISPLAY_QUESTS_UI as its action extra,
			// and the saved-games picker uses the same request code; true only means the activity
			// was started.
			Intent intent = new Intent( getBaseActivity().getApplicationContext(), GooglePlayActivity.class );
			intent.putExtra( GooglePlayActivity.EXTRA_ACTION, GooglePlayActivity.DISPLAY_QUESTS_UI );
			getBaseActivity().startActivityForResult( intent, GooglePlayActivity.RC_UNUSED );
			return true;
		}
		return false;
	}
	
	
	
	@Override
	public boolean loadQuests( boolean refresh )
	{
		FREUtils.log( TAG, "loadQuests( %b )", refresh );
		if ( isInitialised() )
		{
			// All quests are requested, with refresh passed through as the force-reload flag, so
			// false may be answered from cached data.
			Games.Quests.load( helper().getApiClient(),
							   Quests.SELECT_ALL_QUESTS, 
							   0,
							   refresh )
						.setResultCallback( new ResultCallback<Quests.LoadQuestsResult>()
						{
							@Override
							public void onResult( Quests.LoadQuestsResult result )
							{
								FREUtils.log( TAG, "loadQuests(): Result:: %s", GooglePlayGameServiceUtils.formatError( result.getStatus() ) );
								// Only STATUS_OK counts as success; every other status produces
								// quests:load:error carrying the formatted status text.
								if ( result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK )
								{
									ArrayList<Quest> quests = new ArrayList<Quest>();
									
									QuestBuffer buffer = result.getQuests();
									for (com.google.android.gms.games.quest.Quest quest : buffer)
									{
										quests.add( GooglePlayGameServiceUtils.fromQuest( quest ) );
									}
									// The buffer is closed only after every quest has been copied
									// into an extension Quest, because buffer entries must not be
									// used once it is released.
									buffer.close();
									
									FREUtils.dispatchEvent( "quests:load:success", QuestEvent.formatQuestsForEvent( quests ) );
								}
								else
								{
									FREUtils.dispatchEvent( "quests:load:error", GooglePlayGameServiceUtils.formatError( result.getStatus() ) );
								}
							}
						});
			return true;
		}
		return false;
	}
	
	
	@Override
	public boolean accept( String questId )
	{
		FREUtils.log( TAG, "accept( %s )", questId );
		if ( isInitialised() )
		{
			Games.Quests.accept( helper().getApiClient(), questId )
						.setResultCallback( new ResultCallback<Quests.AcceptQuestResult>()
						{
							@Override
							public void onResult( Quests.AcceptQuestResult result )
							{
								FREUtils.log( TAG, "accept(): Result:: %s", GooglePlayGameServiceUtils.formatError( result.getStatus() ) );
								if ( result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK )
								{
									// On success the Play Games state-change popup is shown for
									// the accepted quest before the success event carries that
									// quest.
									Games.Quests.showStateChangedPopup( helper().getApiClient(), result.getQuest().getQuestId() );
									FREUtils.dispatchEvent( "quests:quest:accept:success", QuestEvent.formatQuestForEvent( GooglePlayGameServiceUtils.fromQuest( result.getQuest() ) ) );
								}
								else
								{
									FREUtils.dispatchEvent( "quests:quest:accept:error", GooglePlayGameServiceUtils.formatError( result.getStatus() ) );
								}
							}
						});
			return true;
		}
		return false;
	}
	
	
	
	@Override
	public boolean claim( String questId, String milestoneId )
	{
		FREUtils.log( TAG, "claim( %s, %s )", questId, milestoneId );
		if ( isInitialised() )
		{
			Games.Quests.claim( helper().getApiClient(), questId, milestoneId )
						.setResultCallback( new ResultCallback<Quests.ClaimMilestoneResult>()
						{
							@Override
							public void onResult( Quests.ClaimMilestoneResult result )
							{
								FREUtils.log( TAG, "claim(): Result:: %s", GooglePlayGameServiceUtils.formatError( result.getStatus() ) );
								if ( result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK )
								{
									FREUtils.dispatchEvent( "quests:quest:claim:success", QuestEvent.formatQuestForEvent( GooglePlayGameServiceUtils.fromQuest( result.getQuest() ) ) );
								}
								else
								{
									FREUtils.dispatchEvent( "quests:quest:claim:error", GooglePlayGameServiceUtils.formatError( result.getStatus() ) );
								}
							}
						});
			return true;
		}
		return false;
	}
	
	
	
	@Override
	public boolean listenForCompletion()
	{
		FREUtils.log( TAG, "listenForCompletion()" );
		if ( isInitialised() )
		{
			// Registers this instance itself, so later completions are delivered to
			// onQuestCompleted rather than to a per-request callback.
			Games.Quests.registerQuestUpdateListener( helper().getApiClient(), this );
			return true;
		}
		return false;
	}
	
	@Override
	public void onQuestCompleted( com.google.android.gms.games.quest.Quest quest )
	{
		FREUtils.log( TAG, "onQuestCompleted( %s )", quest.getQuestId() );
		// This event does not answer any request; it fires whenever the registered listener
		// reports a completed quest.
		FREUtils.dispatchEvent( "quests:quest:completed", QuestEvent.formatQuestForEvent( GooglePlayGameServiceUtils.fromQuest( quest ) ) );
	}

	
	
	//
	//
	//	EVENTS
	//
	//
	
	@Override
	public boolean loadEvents( boolean forceReload )
	{
		FREUtils.log( TAG, "loadEvents( %b )", forceReload );
		if ( isInitialised() )
		{
			// Follows the same pattern as loadQuests: forceReload is passed straight through, and
			// the buffer is walked with an explicit iterator, then closed before dispatch.
			Games.Events.load( helper().getApiClient(), forceReload )
						.setResultCallback( new ResultCallback<Events.LoadEventsResult>()
						{
							@Override
							public void onResult( Events.LoadEventsResult result )
							{
								FREUtils.log( TAG, "loadEvents(): Result:: %s", GooglePlayGameServiceUtils.formatError( result.getStatus() ) );
								if ( result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK )
								{
									ArrayList<PlayerEvent> events = new ArrayList<PlayerEvent>();
									
									EventBuffer buffer = result.getEvents();
									Iterator<Event> iter = buffer.iterator();
									while (iter.hasNext()) 
									{
										events.add( GooglePlayGameServiceUtils.fromEvent(iter.next()) );
									}
									buffer.close();
									
									FREUtils.dispatchEvent( "events:load:success", PlayerEventEvent.formatEventsForEvent( events ) );
								}
								else
								{
									FREUtils.dispatchEvent( "events:load:error", GooglePlayGameServiceUtils.formatError( result.getStatus() ) );
								}
							}
						});
			return true;
		}
		return false;
	}
	
	
	@Override
	public boolean incrementEvent( String eventId, int count )
	{
		FREUtils.log( TAG, "incrementEvent( %s, %d )", eventId, count );
		if ( isInitialised() )
		{
			// No result callback is attached, so no event follows an increment; true only means
			// the service was initialised.
			Games.Events.increment( helper().getApiClient(), eventId, count );
			return true;
		}
		return false;
	}
	
	
	
	
	//	 
	//   VARIABLES
	//
	
	
	private GooglePlayGameService	_baseService	= null;
	
}
