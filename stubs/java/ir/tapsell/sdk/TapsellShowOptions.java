// Stand-in for the Tapsell SDK's show options (the SDK is not served): the stand-in's ads open no
// screen, so none of the settings changes what is shown.
package ir.tapsell.sdk;

public class TapsellShowOptions {

    public void setBackDisabled(boolean backDisabled) {
    }

    public void setImmersiveMode(boolean immersiveMode) {
    }

    public void setRotationMode(int rotationMode) {
    }

    public void setShowDialog(boolean showDialog) {
    }

    public void setWarnBackPressedDialogMessage(String message) {
    }

    public void setWarnBackPressedDialogMessageTextColor(int color) {
    }

    public void setWarnBackPressedDialogPositiveButtonTextColor(int color) {
    }

    public void setWarnBackPressedDialogNegativeButtonTextColor(int color) {
    }

    public void setBackDisabledToastMessage(String message) {
    }
}
