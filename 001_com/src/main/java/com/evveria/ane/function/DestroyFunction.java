package com.evveria.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.evveria.util.FixedThreadPool;
import com.evveria.util.Util;

public class DestroyFunction implements FREFunction {
	
	public DestroyFunction() {
		super();
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Util.LogInfo("[EvveRia]", "DestroyFunction");
		
		try
        { 
			// Exceptions are only logged. The call always returns null, and afterwards every read
			// is skipped until init runs again.
			FixedThreadPool.getInstance().destroyFixedThreadPool();
        }
        catch(Exception e)
        {
        	Log.e("[EvveRia]", e.getMessage());
        }
        return null;
		
	}
	
}
