package com.fyber.sdk;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * Entry point that the AIR runtime loads. Its one context is the shared {@link FyberContext}.
 */
public class FyberExtension implements FREExtension
{
    @Override
    public void initialize()
    {
    }

    @Override
    public FREContext createContext(String contextType)
    {
        return FyberContext.getInstance();
    }

    @Override
    public void dispose()
    {
    }
}
