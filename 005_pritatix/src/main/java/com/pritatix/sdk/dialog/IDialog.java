/*
 * Callbacks that DialogStack drives: show on push, hide when covered, display when uncovered, and
 * dismiss on pop or clear.
 */
package com.pritatix.sdk.dialog;

public interface IDialog {
	public void show();
	public void dismiss();
	public void hide();
	public void display();
}
