package com.adobe.air;

/**
 * The activity events an extension context receives from the AIR activity wrapper: activity
 * results, lifecycle states and configuration changes.
 */
public interface LifeCycle extends AndroidActivityWrapper.ActivityResultCallback,
        AndroidActivityWrapper.StateChangeCallback {
}
