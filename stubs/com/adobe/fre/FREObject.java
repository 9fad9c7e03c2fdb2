// Stand-in for the Adobe AIR runtime's FREObject: an ActionScript value handed to or from Java.
package com.adobe.fre;

public class FREObject
{
    private final Object _value;

    private FREObject(Object value)
    {
        _value = value;
    }

    public static FREObject newObject(String value)
    {
        return new FREObject(value);
    }

    public static FREObject newObject(boolean value)
    {
        return new FREObject(value);
    }

    public String getAsString()
    {
        return (String) _value;
    }

    public boolean getAsBool()
    {
        return (Boolean) _value;
    }
}
