/*
 * Logs each ActionScript call as one debug line, name(arg1, arg2), with every argument read as a
 * string.
 */
package com.fyber.sdk.utils;

import android.util.Log;

import com.adobe.fre.FREObject;

/**
 * Logs the calls that ActionScript makes.
 */
public class FRELogUtil
{
    public static void logFREFunctionCall(FREObject[] freObjects, String functionName, String tag)
    {
        StringBuilder args = new StringBuilder();
        for (FREObject freObject : freObjects)
        {
            if (args.length() > 0) args.append(", ");
            try
            {
                // A null argument prints as null; one that fails to read as a string prints as ?.
                args.append(freObject == null ? null : freObject.getAsString());
            }
            catch (Exception e)
            {
                args.append('?');
            }
        }
        Log.d(tag, functionName + "(" + args + ")");
    }
}
