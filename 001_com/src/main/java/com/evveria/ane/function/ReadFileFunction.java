package com.evveria.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.evveria.ane.context.EvveRiaContext;
import com.evveria.file.FileReader;
import com.evveria.util.Util;

public class ReadFileFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		Util.LogInfo("[EvveRia]", "ReadFileFunction");
		
		try
        { 
			// The file contents are dispatched later through this context as a status event.
			EvveRiaContext evveriaContext = (EvveRiaContext)context;
		
			String path = args[0].getAsString();
			String asyncArg = args[1].getAsString();
	
			boolean async = false;
			// Only the exact string "true" reads on the pool. Any other value reads on this
			// thread.
			if(asyncArg.equals("true")){
				
				async = true;
			}

	        FileReader.ReadFileStream(evveriaContext, async, path);	
        }
        catch(Exception e)
        {
        	Log.e("[EvveRia]", e.getMessage());
        }
        
        return null;
	}
}
