package com.evveria.util;

/**
 * DEBUG is global and overwritten by every init call.
 */
public class AppConfig {

	//enable debug logging
	public static boolean DEBUG = true;

	public AppConfig(){}

}
