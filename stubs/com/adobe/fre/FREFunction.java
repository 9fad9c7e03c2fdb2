// Stand-in for the Adobe AIR runtime's FREFunction, called by name from ActionScript.
package com.adobe.fre;

public interface FREFunction
{
    FREObject call(FREContext context, FREObject[] args);
}
