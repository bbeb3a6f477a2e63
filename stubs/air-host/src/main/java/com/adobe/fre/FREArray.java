// Stand-in for the Adobe AIR runtime's ActionScript Array or Vector: a list of FREObjects that the
// host can read back with getLength() and getObjectAt().
package com.adobe.fre;

import java.util.Arrays;

public class FREArray extends FREObject {

    private final FREObject[] elements;

    private FREArray(int numElements) {
        super(null);
        elements = new FREObject[numElements];
    }

    /** classname names a Vector's element type (e.g. "Number"); fixed is a Vector's fixed length. */
    public static FREArray newArray(String classname, int numElements, boolean fixed) {
        return new FREArray(numElements);
    }

    public long getLength() {
        return elements.length;
    }

    public FREObject getObjectAt(long index) {
        return elements[(int) index];
    }

    public void setObjectAt(long index, FREObject value) {
        elements[(int) index] = value;
    }

    @Override
    public String toString() {
        return Arrays.toString(elements);
    }
}
