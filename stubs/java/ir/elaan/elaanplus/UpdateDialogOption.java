// Stand-in for the ElaanPlus SDK (ir.elaan.elaanplus, not served): the look of the update dialog that
// app.support.UpdateChecker shows. Sizes and resource ids of 0 mean "as the layout has it".
package ir.elaan.elaanplus;

import android.graphics.Typeface;

public class UpdateDialogOption {
    public Typeface boldTypeface;
    public Typeface normalTypeface;
    private float titleTextSize;
    private float descriptionTextSize;
    private float buttonTextSize;
    private int buttonBackground;
    private int buttonColor;
    private int updateImageResource;

    public UpdateDialogOption setBoldTypeface(Typeface boldTypeface) {
        this.boldTypeface = boldTypeface;
        return this;
    }

    public UpdateDialogOption setNormalTypeface(Typeface normalTypeface) {
        this.normalTypeface = normalTypeface;
        return this;
    }

    public float getTitleTextSize() {
        return titleTextSize;
    }

    public float getDescriptionTextSize() {
        return descriptionTextSize;
    }

    public float getButtonTextSize() {
        return buttonTextSize;
    }

    public int getButtonBackground() {
        return buttonBackground;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public int getUpdateImageResource() {
        return updateImageResource;
    }
}
