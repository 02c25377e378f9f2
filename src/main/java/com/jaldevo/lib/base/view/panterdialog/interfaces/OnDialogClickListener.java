/*
 * Callback that receives the PanterDialog whose button was clicked.
 */
package com.jaldevo.lib.base.view.panterdialog.interfaces;

import com.jaldevo.lib.base.view.panterdialog.PanterDialog;

public interface OnDialogClickListener {
    void onDialogButtonClicked(PanterDialog dialog);
}
