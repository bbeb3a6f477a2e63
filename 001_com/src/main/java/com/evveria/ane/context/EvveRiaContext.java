/*
 * Exposes the file reading functions to ActionScript under fixed names and logs its own disposal.
 * A new map holding new function objects is built on every getFunctions call, so no function
 * instance is shared between two calls to it.
 */
package com.evveria.ane.context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.evveria.ane.function.DestroyFunction;
import com.evveria.ane.function.InitFunction;
import com.evveria.ane.function.ReadFileFunction;
import com.evveria.ane.function.SetLocalStoreFunction;
import com.evveria.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * The file reading context. Read results arrive as EVVERIA_READFILE status events on it.
 */
public class EvveRiaContext extends FREContext {

	@Override
	public Map<String, FREFunction> getFunctions() {
		
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();
		
		map.put("init", new InitFunction());
		map.put("setLocalStore", new SetLocalStoreFunction());
		map.put("readFile", new ReadFileFunction());
		map.put("destroy", new DestroyFunction());
		return map;
	}

	@Override
	public void dispose() {
		
		// Goes through Util.LogInfo, so it prints only in debug builds; dispose releases nothing
		// else.
		Util.LogInfo("[EvveRia]", "Context dispose");
	}
}
