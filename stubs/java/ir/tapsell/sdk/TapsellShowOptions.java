// Stand-in for the Tapsell SDK's show options (the SDK is not served): the settings are kept; the
// stand-in's ads open no screen, so none of them changes what is shown.
package ir.tapsell.sdk;

public class TapsellShowOptions {

    private boolean backDisabled;
    private boolean immersiveMode;
    private int rotationMode;
    private boolean showDialog;
    private String warnBackPressedDialogMessage;
    private int warnBackPressedDialogMessageTextColor;
    private int warnBackPressedDialogPositiveButtonTextColor;
    private int warnBackPressedDialogNegativeButtonTextColor;
    private String backDisabledToastMessage;

    public void setBackDisabled(boolean backDisabled) {
        this.backDisabled = backDisabled;
    }

    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    public void setRotationMode(int rotationMode) {
        this.rotationMode = rotationMode;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setWarnBackPressedDialogMessage(String message) {
        this.warnBackPressedDialogMessage = message;
    }

    public void setWarnBackPressedDialogMessageTextColor(int color) {
        this.warnBackPressedDialogMessageTextColor = color;
    }

    public void setWarnBackPressedDialogPositiveButtonTextColor(int color) {
        this.warnBackPressedDialogPositiveButtonTextColor = color;
    }

    public void setWarnBackPressedDialogNegativeButtonTextColor(int color) {
        this.warnBackPressedDialogNegativeButtonTextColor = color;
    }

    public void setBackDisabledToastMessage(String message) {
        this.backDisabledToastMessage = message;
    }
}
