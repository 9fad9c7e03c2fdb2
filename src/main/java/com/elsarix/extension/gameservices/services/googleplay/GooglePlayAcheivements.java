/*
 * Exposes achievement operations to the host runtime by forwarding each call to the Games
 * achievements API, using the API client of the helper held by the shared GooglePlayGameService.
 * Every operation first asks the base service whether it is initialised; if it is not, the call
 * does nothing and sends no event. Loading is asynchronous: its result callback converts each
 * Google achievement into the extension's own Achievement object and reports a loaded or error
 * event through FREUtils. Reveal, unlock and step changes are sent without waiting for a result.
 * The achievements screen is opened through GooglePlayActivity, which sends the closed event.
 */
package com.elsarix.extension.gameservices.services.googleplay;

import android.app.Activity;
import android.content.Intent;

import com.elsarix.extension.gameservices.events.AchievementsEvent;
import com.elsarix.extension.gameservices.objects.Achievement;
import com.elsarix.extension.gameservices.services.IAchievements;
import com.elsarix.extension.gameservices.services.googleplay.basegameutils.GameHelper;
import com.elsarix.extension.gameservices.util.FREUtils;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import java.util.ArrayList;

public class GooglePlayAcheivements
		implements IAchievements
{
    public static final String	TAG		= GooglePlayAcheivements.class.getSimpleName();


	/**
	 * Owning service; the initialised flag, helper and activity are read through it on every call
	 * rather than cached here.
	 */
	private GooglePlayGameService	_baseService	= null;


	public GooglePlayAcheivements( GooglePlayGameService baseService )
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
	 * ACHIEVEMENTS
	 *******************************************************************************************************/

	@Override
	public void loadAchievements( Boolean forceReload )
	{
		if (isInitialised())
		{
			// forceReload is unboxed for the API call, so a null Boolean throws a
			// NullPointerException here instead of choosing a default.
			PendingResult<Achievements.LoadAchievementsResult> res = Games.Achievements.load( helper().getApiClient(),  forceReload );
			res.setResultCallback( new ResultCallback<Achievements.LoadAchievementsResult>()
			{
				@Override
				public void onResult( Achievements.LoadAchievementsResult result )
				{
					// Only STATUS_OK counts as success; every other status code is logged and sent
					// as "achievements:error".
					if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK )
					{
						ArrayList<Achievement> achievements = new ArrayList<Achievement>();
						AchievementBuffer buffer = result.getAchievements();
						for (com.google.android.gms.games.achievement.Achievement item : buffer)
						{
							achievements.add( GooglePlayGameServiceUtils.fromAchievement( item ) );
						}
						// The buffer is closed only after every item has been converted, because
						// its entries must not be read once it is closed.
						buffer.close();

						FREUtils.dispatchEvent( "achievements:loaded", AchievementsEvent.formatAchievementsForEvent( achievements ) );
					}
					else
					{
						FREUtils.log( TAG, String.format("loadAchievements(): Failed:: %s",GooglePlayGameServiceUtils.formatError( result.getStatus() ) ));
						FREUtils.dispatchEvent( "achievements:error", GooglePlayGameServiceUtils.formatError( result.getStatus() ) );
					}
				}
			} );
		}
	}

	
	@Override
	public void achievementReveal( String achievementId )
	{
		if (isInitialised())
		{
			FREUtils.log(TAG, String.format("achievementReveal( %s )", achievementId));
			// Nothing waits on the returned result, so reveal, unlock and the step calls below
			// send no event on success or failure.
			Games.Achievements.reveal( helper().getApiClient(), achievementId );
		}
	}

	
	@Override
	public void achievementUnlock( String achievementId )
	{
		if (isInitialised())
		{
			FREUtils.log(TAG, String.format("achievementUnlock( %s )", achievementId));
			Games.Achievements.unlock( helper().getApiClient(), achievementId );
		}
	}

	@Override
	public void achievementStepsSet( String achievementId, int steps )
	{
		if (isInitialised())
		{
			FREUtils.log( TAG, String.format("achievementStepsSet( %s, %d )", achievementId, steps) );
			// Sets the step count to the given absolute value, whereas achievementStepsIncrement
			// below adds numSteps to the current count.
			Games.Achievements.setSteps( 
					helper().getApiClient(), 
					achievementId, steps
					);
		}
	}

	@Override
	public void achievementStepsIncrement( String achievementId, int numSteps )
	{
		if (isInitialised())
		{
			FREUtils.log( TAG, String.format("achievementStepsIncrement( %s, %d )", achievementId, numSteps) );
			Games.Achievements.increment( 
					helper().getApiClient(), 
					achievementId, numSteps
					);
		}
	}

	
	@Override
	public void displayAchievementsUI()
	{
		if (isInitialised())
		{
			// The screen is not started directly. GooglePlayActivity runs it for the
			// DISPLAY_ACHIEVEMENTS_UI action, so its onActivityResult can send
			// "achievements:ui:closed".
			Intent intent = new Intent( getBaseActivity().getApplicationContext(), GooglePlayActivity.class );
			intent.putExtra( GooglePlayActivity.EXTRA_ACTION, GooglePlayActivity.DISPLAY_ACHIEVEMENTS_UI );
			getBaseActivity().startActivityForResult( intent, GooglePlayActivity.RC_UNUSED );
		}
	}
	

	
	
	@Override
	public boolean isSupported() 														{ return true; }
	
}
