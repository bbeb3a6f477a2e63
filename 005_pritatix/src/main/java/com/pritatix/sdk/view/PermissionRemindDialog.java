/*
 * Shows a non-cancelable dialog fragment that lists requested permissions as an icon-and-name
 * grid, with one button that closes it and then runs the callback. show() puts the permissions
 * into the fragment arguments, applies a frameless style and adds the fragment through a
 * transaction. When the base dialog builds its view it calls initViewAction. That method reads the
 * permissions back from the arguments, sets the grid's column count by orientation, maps each
 * permission to a name and icon, and passes both arrays to PresentListAdapter.
 */
package com.pritatix.sdk.view;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.ResUtil;

public class PermissionRemindDialog extends CustomScaleDialog {

  /**
   * Kept only in this field, not in the arguments, so a fragment the system restores has it null
   * and the button then only closes the dialog.
   */
  private Callable mCallback;
  private String[] mPermissions;

  /**
   * View wiring waits until the view is created. show() keeps the permissions in the arguments,
   * so a fragment that the system restores after recreating the activity lists them too.
   */
  public PermissionRemindDialog() {
    setContentView("lt_permission_remind_dialog", true);
    setLayoutRatio(0.8f, -1, 0.5f, -1);
    setOnCreateViewListener(new IOnCreateViewListener() {
      @Override
      public void setViewAction(View view, int screenOrientation) {
        initViewAction(view, screenOrientation);
      }
    });
  }

  public void show(Activity activity, String[] permissions, Callable callback) {
    mCallback = callback;
    Bundle arguments = new Bundle();
    arguments.putStringArray("permissions", permissions);
    setArguments(arguments);

    setStyle(DialogFragment.STYLE_NO_FRAME,
        ResUtil.getResId(activity, "style", ResId.id.lt_common_dialog_style));
    // Back press and outside touches do not close the dialog, so the button is the only way out.
    setCancelable(false);
    FragmentManager fm = activity.getFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();
    transaction.add(this, "permissionRemindDialog");
    // Allowing state loss lets show() run after the activity has saved its state, but an add made
    // then is not part of that saved state.
    transaction.commitAllowingStateLoss();
  }

  @Override
  public void dismiss() {
    // Routing every dismiss through the state-loss variant keeps the button from throwing when it
    // is tapped after the activity saved its state.
    this.dismissAllowingStateLoss();
  }
  
  private void initViewAction(View view, int screenOrientation) {
    final Activity activity = getActivity();
    // Read from the arguments rather than a field so restored fragments still have the list;
    // show() must have run first, or getArguments() is null here.
    mPermissions = getArguments().getStringArray("permissions");

    int btnId = ResUtil.getResId(activity, "id", ResId.id.btn_next);
    Button button = view.findViewById(btnId);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog is removed before the callback runs, so the callback may show another dialog
        // without this one on top.
        dismiss();
        if (mCallback != null) {
          mCallback.call(null);
        }
      }
    });

    int gridViewId = ResUtil.getResId(activity, "id", ResId.id.grid_view);
    GridView gridView = view.findViewById(gridViewId);
    // When screenOrientation is 0, up to four columns are used (3 permissions give 3, 6 give 4);
    // otherwise two or fewer permissions get one column each and three or more get 2 (3 give 2).
    if (screenOrientation == 0) {
      gridView.setNumColumns(mPermissions.length < 4 ? mPermissions.length : 4);
    } else {
      gridView.setNumColumns(mPermissions.length < 3 ? mPermissions.length : 2);
    }

    int itemId = ResUtil.getResId(activity, "layout", ResId.layout.image_text);
    String[] itemNames = new String[mPermissions.length];
    int[] itemIconIds = new int[mPermissions.length];
    for (int i = 0; i < mPermissions.length; ++i) {
      // Permissions not matched in getPermissionNameIcon yield a null name and icon id 0, and both
      // storage permissions map to the same entry, so requesting both shows two identical cells.
      NameIcon nameIcon = getPermissionNameIcon(mPermissions[i]);
      itemNames[i] = nameIcon.name;
      itemIconIds[i] = nameIcon.iconId;
    }

    gridView.setClickable(false);
    PresentListAdapter presentListAdapter =
        new PresentListAdapter(activity, itemId, itemNames, itemIconIds);
    gridView.setAdapter(presentListAdapter);
  }

  /**
   * Read and write storage share one name and icon; any other unmatched permission keeps the empty
   * defaults.
   */
  private NameIcon getPermissionNameIcon(String permission) {
    NameIcon nameIcon = new NameIcon();
    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
        permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
      nameIcon.name = ResUtil.getString(getActivity(), ResId.string.lt_storage_permission_name);
      nameIcon.iconId = ResUtil.getResId(getActivity(), "drawable", ResId.mipmap.icon_storage);
    } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
      nameIcon.name = ResUtil.getString(getActivity(), ResId.string.lt_state_permission_name);
      nameIcon.iconId = ResUtil.getResId(getActivity(), "drawable", ResId.mipmap.icon_equipment);
    }
    return nameIcon;
  }

  /**
   * Plain holder that carries one name and drawable id pair from getPermissionNameIcon into the
   * adapter arrays.
   */
  class NameIcon {
    String name;
    int iconId;
  }

}
