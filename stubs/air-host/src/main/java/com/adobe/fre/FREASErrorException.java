// Stand-in for the Adobe AIR runtime's FREASErrorException.
package com.adobe.fre;

public class FREASErrorException extends Exception {
}
