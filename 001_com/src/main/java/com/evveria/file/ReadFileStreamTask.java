package com.evveria.file;

import android.content.res.AssetManager;

import com.evveria.ane.context.EvveRiaContext;

import java.util.concurrent.Callable;

/**
 * Runs ReadFileSync on a pool thread. Contents arrive only through the status event, and call
 * always returns null.
 */
class ReadFileStreamTask implements Callable<String> {
	
	private boolean fromAssets = false;
	private AssetManager assetManager = null;
	private EvveRiaContext context = null;
	private String path = "";
	
	public ReadFileStreamTask(boolean isAsset, AssetManager manager, EvveRiaContext evveriaContext, String filePath){
		
		fromAssets = isAsset;
		assetManager = manager;
		context = evveriaContext;
		path = filePath;
	}

	@Override
	public String call() throws Exception
	{	
        FileReader.ReadFileSync(fromAssets, assetManager, context, path);

	    return null;
	}

}
