package com.evveria.file;

import android.content.res.AssetManager;

import com.evveria.ane.context.EvveRiaContext;

import java.util.concurrent.Callable;

/**
 * Runs ReadFileSync on a pool thread. Contents arrive only through the status event, and call
 * always returns null.
 */
class ReadFileStreamTask implements Callable<String> {
	
	private boolean fromResource = false;
	private AssetManager mgr = null;
	private EvveRiaContext context = null;
	private String path = "";
	
	public ReadFileStreamTask(boolean isRes, AssetManager myAssetsMgr, EvveRiaContext evveriaContext, String filePath){
		
		fromResource = isRes;
		mgr = myAssetsMgr;
		context = evveriaContext;
		path = filePath;
	}

	@Override
	public String call() throws Exception
	{	
        FileReader.ReadFileSync(fromResource, mgr, context, path);

	    return null;
	}

}
