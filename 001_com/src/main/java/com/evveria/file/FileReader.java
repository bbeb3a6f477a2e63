package com.evveria.file;

import android.content.res.AssetManager;

import com.evveria.ane.context.EvveRiaContext;
import com.evveria.util.FixedThreadPool;
import com.evveria.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class FileReader {
	
	public static final String FILEREADER_TAG = "[ReadFileStreamTask]";
	private static final String APP_STORAGE_PREFIX = "app-storage:/";
	private static final String APP_PREFIX = "app:/";
	
	private static AssetManager assetManager = null;
	private static String localStorePath = "";
	
	public static void SetLocalStorePath(String path){
		
		localStorePath = path;
	}
	
	public static void ReadFileStream(EvveRiaContext evveriaContext, boolean isAsync, String path) throws IOException, JSONException
	{
		final ExecutorService fixedThreadPool = FixedThreadPool.getInstance().getFixedThreadPool();
	    // Sync reads also need an initialized pool. Without one, every read returns silently and
	    // no event is sent.
	    if(fixedThreadPool == null)
	    {
	        return;
	    }

	    Util.LogInfo(FILEREADER_TAG, (isAsync?"start async":"start sync") + " read file: " + path);
	    
	    // Paths with neither prefix are ignored. For example, "app-storage:/a/b.txt" becomes
	    // localStorePath + "/a/b.txt".
	    if(path.startsWith(APP_STORAGE_PREFIX)){
	    	
	    	String realPath = localStorePath + "/" + path.substring(APP_STORAGE_PREFIX.length());

			if(isAsync)
			{
				ReadFileStreamTask task = new ReadFileStreamTask(false, null, evveriaContext, realPath);
				fixedThreadPool.submit(task);
			}
			else
			{
				ReadFileSync(false, null, evveriaContext, realPath);
			}			
	    }
	    else if(path.startsWith(APP_PREFIX)){
	    	
	    	// For example, "app:/data/x.json" becomes the asset name "data/x.json".
	    	String realPath = path.substring(APP_PREFIX.length());
	    	
	    	// The first context's activity supplies the asset manager, which is reused for all
	    	// later reads.
	    	if(assetManager == null){
				
				assetManager = evveriaContext.getActivity().getResources().getAssets();
			}
	    	
	    	if(isAsync)
			{
				ReadFileStreamTask task = new ReadFileStreamTask(true, assetManager, evveriaContext, realPath);
				fixedThreadPool.submit(task);
			}
			else
			{
				ReadFileSync(true, assetManager, evveriaContext, realPath);
			}			
	    }
	}
	
	/**
	 * Reads the file, hex-encodes it and dispatches EVVERIA_READFILE with JSON {name, text}.
	 * Failures are only logged and send no event.
	 */
	public static void ReadFileSync(boolean fromAssets, AssetManager assetManager, EvveRiaContext evveriaContext, String path) throws IOException
	{	
		FileInputStream fin = null;
	    InputStream assetIn = null;
	    
	    try
	    {
	    	byte[] content = null;
	    	
	    	if(fromAssets)
	    	{
	    		assetIn = assetManager.open(path);
	    		// available() and one read may give less than the whole asset, so it is read to
	    		// its end.
	    		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    		byte[] buffer = new byte[8192];
	    		for (int n; (n = assetIn.read(buffer)) != -1; ) {
	    			bytes.write(buffer, 0, n);
	    		}
	    		content = bytes.toByteArray();
	    		assetIn.close();
	    	}
	    	else
			{
	    		File file = new File(path);
	    		content = new byte[(int) file.length()];  
		        fin = new FileInputStream(file);  
		        new DataInputStream(fin).readFully(content);
		        fin.close();  
			}
	    	
	        String hex = Util.byteArrayToHexStr(content);
	        
	        JSONObject json= new JSONObject();
			
			json.put("name", path);
			json.put("text", hex);
		    		        
	        evveriaContext.dispatchStatusEventAsync("EVVERIA_READFILE", json.toString());
	    }
	    catch (Exception e)
	    {
	    	Util.LogInfo(FILEREADER_TAG, "read file failed: " + path + " msg: " + e.getMessage());
	    }
	    finally
	    {
	        if (fin != null){ fin.close(); }
	        if (assetIn != null){ assetIn.close(); }
	    }
	}

}
