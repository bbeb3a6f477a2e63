package com.evveria.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.evveria.file.FileReader;
import com.evveria.util.Util;

public class SetLocalStoreFunction implements FREFunction {
	
	public SetLocalStoreFunction() {
		super();
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		Util.LogInfo("[EvveRia]", "SetLocalStoreFunction");
		
		try
        { 
			String path = args[0].getAsString();
			
			Log.d("[EvveRia]", "Local Store Path: " + path);
			
			// Sets the base directory for "app-storage:/" paths. Set it before reading such paths.
			FileReader.SetLocalStorePath(path);
			
        }
        catch(Exception e)
        {
        	Log.e("[EvveRia]", e.getMessage());
        }
        return null;
	}
}
