/*
 * Entry point AIR loads for the file reading extension: every createContext call returns a new
 * EvveRiaContext whatever type string it gets, and initialize and dispose do nothing.
 */
package com.evveria.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.evveria.ane.context.EvveRiaContext;

public class EvveRiaExtension implements FREExtension {

	@Override
	public void initialize() {
	}

	@Override
	public FREContext createContext(String contextType) {
		
		return new EvveRiaContext();
	}

	@Override
	public void dispose() {
	}
}
