// Stand-in for the Adobe AIR runtime's extension entry point: the host loads the class, calls
// initialize(), then createContext() for each context the ActionScript side asks for.
package com.adobe.fre;

public interface FREExtension {

    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
