package com.evveria.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.evveria.util.AppConfig;
import com.evveria.util.FixedThreadPool;
import com.evveria.util.Util;

public class InitFunction implements FREFunction {

	public InitFunction() {
		super();
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {

		Util.LogInfo("[EvveRia]", "InitFunction");

		try
        { 
			// args[0] must be a decimal thread count. A non-numeric value throws before DEBUG or
			// the pool is touched.
			int threadMaxCount = Integer.parseInt(args[0].getAsString());
			
			String debugArg = args[1].getAsString();
			// Only the exact string "true" enables debug logging.
			if(debugArg.equals("true")){
				
				AppConfig.DEBUG = true;
			}
			else{
				
				AppConfig.DEBUG = false;
			}
			
			FixedThreadPool.getInstance().initFixedThreadPool(threadMaxCount);
			
        }
        catch(Exception e)
        {
        	Log.e("[EvveRia]", e.getMessage());
        }
        return null;
	}
	
}
