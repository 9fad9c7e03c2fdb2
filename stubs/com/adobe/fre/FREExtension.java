// Stand-in for the Adobe AIR runtime's FREExtension, which the runtime loads and asks for a context.
package com.adobe.fre;

public interface FREExtension
{
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
