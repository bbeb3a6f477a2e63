/*
 * Keeps one process-wide stack of IDialog instances so that only the most recently pushed dialog
 * is visible. Pushing hides the current top before showing the new dialog, and popping dismisses
 * the top and redisplays the one beneath it. Every method synchronizes on the single instance, and
 * each method that takes an Activity returns early once that activity is destroyed.
 */
package com.pritatix.sdk.dialog;

import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class DialogStack {
	/**
	 * Index 0 is the bottom of the stack. The last element is the dialog that push, pop and isShow
	 * treat as visible.
	 */
	private List<IDialog> dialogStack = new ArrayList<IDialog>();
	
	private DialogStack() {
	}
	
	private static volatile DialogStack sInstance = null;      //volatile必不可少的

    public static DialogStack getInstance() {
        if (sInstance == null) {
            synchronized (DialogStack.class) {
                if (sInstance == null) {
                    sInstance = new DialogStack();
                }
            }
        }
        return sInstance;
    }
    
    public synchronized void push(IDialog dialog, Activity activity) {
    	// isDestroyed exists only from API 17, so older devices skip this check. On newer devices,
    	// activity must be non-null or this line throws.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (activity.isDestroyed())
				return;
		}

    	if (dialog == null) {
    		return;
    	}

		int size = dialogStack.size();
		if (size > 0) {
			IDialog lastDialog = dialogStack.get(size - 1);
			// Pushing the dialog that is already on top does nothing, so it is neither hidden nor
			// stacked twice. A dialog that sits deeper in the stack is added again.
			if (lastDialog == dialog) {
				return;
			}
			
			lastDialog.hide();
		}

    	dialogStack.add(dialog);
    	dialog.show();
    }

    public synchronized IDialog pop(Activity activity) {

    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (activity.isDestroyed())
				return null;
		}

    	int size = dialogStack.size();
    	if (size < 1) {
    		return null;
    	}
    	
    	IDialog dialog = dialogStack.remove(size - 1);
    	dialog.dismiss();
    	
    	size = dialogStack.size();
    	if (size > 0) {
    		IDialog lastDialog = dialogStack.get(size - 1);
    		lastDialog.display();
    	}
    	
    	return dialog;
    }
    
    public synchronized boolean isShow(IDialog dialog, Activity activity) {
    	if (dialog == null) {
			return false;
		}

    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
    		if (activity.isDestroyed()){
    			return  false;
			}
		}

    	int size = dialogStack.size();
    	if (size < 1) {
    		return false;
    	}
    	
    	IDialog lastDialog = dialogStack.get(size - 1);
    	if (lastDialog == dialog) {
    		return true;
    	}
    	
    	return false;
    }
    
    public synchronized void clear() {
    	int size = dialogStack.size();
    	while (size > 0) {
    		IDialog dialog = dialogStack.remove(size - 1);
    		dialog.dismiss();
    		
    		size = dialogStack.size();
    	}
    }
    
    /**
     * Re-hides every dialog below the top. For example, with three dialogs stacked, only indices 0
     * and 1 are hidden and the top is left as it is.
     */
    public synchronized void onStart(Activity activity) {

    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (activity.isDestroyed())
				return;
		}

    	int size = dialogStack.size();
    	if (size > 1) {
    		for (int i = 0; i < size - 1; i++) {
    			IDialog dialog = dialogStack.get(i);
    			dialog.hide();
    		}
    	}
    }
}
