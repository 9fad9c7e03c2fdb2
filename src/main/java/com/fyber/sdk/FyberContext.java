package com.fyber.sdk;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.fyber.sdk.functions.StartSdkFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * The extension's single context: offers the SDK functions to ActionScript and carries the
 * bridge's events back.
 */
public class FyberContext extends FREContext
{
    private static final FyberContext INSTANCE = new FyberContext();

    public static FyberContext getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Map<String, FREFunction> getFunctions()
    {
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        functions.put("start", new StartSdkFunction());
        return functions;
    }

    @Override
    public void dispose()
    {
    }
}
