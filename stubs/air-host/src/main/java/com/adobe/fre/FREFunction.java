// Stand-in for the Adobe AIR runtime's native function type: the host calls it by the name that
// the context's getFunctions() registers.
package com.adobe.fre;

public interface FREFunction {

    FREObject call(FREContext context, FREObject[] args);
}
