/*
 * Chains dialogs by giving each added one the same dismiss listener, which shows the next in
 * insertion order. The index field is the shared cursor, one past the dialog last shown. start
 * shows the first one, and a dialog added while the last is still open appears when that one is
 * dismissed.
 */
package com.zalnono.applocker.misc;

import android.app.Dialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the added dialogs one after another, each one when the previous is dismissed.
 */
public class DialogQueue {
    private int index = 0;
    private List<DialogInterface> dialogs;
    private DialogQueueListener listener;

    public DialogQueue() {
        this.dialogs = new ArrayList<>();
    }

    private void showCurrent() {
        // Once every dialog has been shown the call does nothing, so the chain simply ends.
        if (index == dialogs.size()) {
            return;
        }
        DialogInterface di = dialogs.get(index);
        ((Dialog) di).show();
        if (listener != null) {
            listener.onShow(di, index);
        }
        // Incremented after onShow, so the first dialog is reported as 0 on show and as 1 when
        // dismissed.
        index++;
    }

    public DialogQueue addDialog(Dialog dialog) {
        if (dialog == null) {
            return this;
        }
        dialogs.add(dialog);
        dialog.setOnDismissListener(dismissListener);

        return this;
    }

    public DialogQueue start() {
        showCurrent();
        return this;
    }

    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            if (listener != null) {
                listener.onDismissed(dialogInterface, index);
            }
            showCurrent();
        }
    };

    public interface DialogQueueListener {
        void onShow(DialogInterface dialogInterface, int currentDialogNumber);

        void onDismissed(DialogInterface dialogInterface, int currentDialogNumber);

    }
}
