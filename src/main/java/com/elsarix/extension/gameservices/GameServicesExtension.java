package com.elsarix.extension.gameservices;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.elsarix.extension.gameservices.util.FREUtils;

/**
 * Entry point that the AIR runtime loads. The context it creates is the one events go out on.
 */
public class GameServicesExtension implements FREExtension
{

	@Override
	public void initialize()
	{
	}
	
	
	@Override
	public FREContext createContext( String contextType )
	{
		FREUtils.context = new GameServicesContext();
		return FREUtils.context;
	}
	
	
	@Override
	public void dispose()
	{
	}
	
}
