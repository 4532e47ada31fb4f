// Stand-in for the ElaanPlus SDK (ir.elaan.elaanplus, not served): the listener told which button of an SDK
// dialog was pressed.
package ir.elaan.elaanplus;

public interface OnDialogListener {
    void onPositive(Object dialog, String text);

    void onNegative(Object dialog, String text);
}
