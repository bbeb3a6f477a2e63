// Stand-in for the Adobe AIR runtime's FRENoSuchNameException.
package com.adobe.fre;

public class FRENoSuchNameException extends Exception {
}
