package com.evveria.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FixedThreadPool {

	private final int MAX_THREAD_COUNT = 8;
	private ExecutorService fixedThreadPool = null;
	private static FixedThreadPool instance = null;
	
	/**
	 * Function: 
	 * 		Construction Function
	 * 
	 * Parameter:
	 * 		null
	 * 
	 */
	public FixedThreadPool() {}
	
	/**
	 * Function: 
	 * 		Get Instance
	 * 
	 * Parameter:
	 * 		null
	 * 
	 */
	public static FixedThreadPool getInstance() {
	    
		if(instance == null){
			
			instance = new FixedThreadPool();
		}
		
		return instance;
	}
	
	/**
	 * Function: 
	 * 		Fixed Thread Pool Init
	 * 
	 * Parameter:
	 * 		int: max thread count, clamped to 1..8
	 * 
	 */
	public void initFixedThreadPool(int maxThreadCount){
		
		// Init runs once only. Later calls keep the existing pool and ignore the new count until
		// destroy.
		if(fixedThreadPool != null){
			
			return;
		}
		
		// For example, 0 becomes 1 and 12 becomes 8.
		if(maxThreadCount <= 0){
			
			maxThreadCount = 1;
		}
		if(maxThreadCount > MAX_THREAD_COUNT){
			
			maxThreadCount = MAX_THREAD_COUNT;
		}
        
		fixedThreadPool = Executors.newFixedThreadPool(maxThreadCount);
		
		Util.LogInfo("[ThreadPool]", "Android ReadFile Thread Pool Init"
	        	+ ", Thread Count: " + maxThreadCount);
	}
	
	/**
	 * Function: 
	 * 		Fixed Thread Pool Destroy
	 * 
	 * Parameter:
	 * 		null
	 * 
	 */
	public void destroyFixedThreadPool(){
		
		if(fixedThreadPool != null){
			
			// shutdown lets queued reads finish but accepts no new tasks.
			fixedThreadPool.shutdown();
			fixedThreadPool = null;
		}
		
		// The next getInstance returns a new, uninitialized instance, so init must run again.
		instance = null;
		
		Util.LogInfo("[ThreadPool]", "Android ReadFile Thread Pool Destroy");
	}
	
	/**
	 * Function: 
	 * 		Get Fixed Thread Pool
	 * 
	 * Parameter:
	 * 		null
	 * 
	 */
	public ExecutorService getFixedThreadPool(){
		
		return fixedThreadPool;
	}
	
	/**
	 * Function: 
	 * 		Is Fixed Thread Pool Init?
	 * 
	 * Parameter:
	 * 		null
	 * 
	 */
	public boolean isFixedThreadPoolInit(){
		
		if(fixedThreadPool != null){
			
			return true;
		}
		else{
			
			return false;
		}
	}
}
