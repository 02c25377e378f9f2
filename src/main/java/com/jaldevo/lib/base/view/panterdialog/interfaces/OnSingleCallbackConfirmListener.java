/*
 * Callback that receives the dialog, the chosen index and that choice's text once a single choice
 * is confirmed.
 */
package com.jaldevo.lib.base.view.panterdialog.interfaces;

import com.jaldevo.lib.base.view.panterdialog.PanterDialog;

public interface OnSingleCallbackConfirmListener {
    void onSingleCallbackConfirmed(PanterDialog dialog, int which, String text);
}
