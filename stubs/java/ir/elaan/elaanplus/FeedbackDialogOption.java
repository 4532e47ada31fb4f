// Stand-in for the ElaanPlus SDK (ir.elaan.elaanplus, not served): the content and look of the feedback
// dialog (ElaanPlus.showFeedbackDialog).
package ir.elaan.elaanplus;

import android.graphics.Typeface;

public class FeedbackDialogOption {
    public Typeface normalTypeface;
    public Typeface boldTypeface;
    public String title;
    public String description;
    public OnDialogListener listener;
    public int feedbackImageResource;
    public int feedbackButtonColor;
    public int cancelButtonTextColor;
    public String cancelButtonText;
    public String feedbackButtonText;

    public static FeedbackDialogOption getInstance() {
        return new FeedbackDialogOption();
    }

    public FeedbackDialogOption setNormalTypeface(Typeface normalTypeface) {
        this.normalTypeface = normalTypeface;
        return this;
    }

    public FeedbackDialogOption setBoldTypeface(Typeface boldTypeface) {
        this.boldTypeface = boldTypeface;
        return this;
    }

    public FeedbackDialogOption setTitle(String title) {
        this.title = title;
        return this;
    }

    public FeedbackDialogOption setDescription(String description) {
        this.description = description;
        return this;
    }

    public FeedbackDialogOption setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public FeedbackDialogOption setFeedbackImageResource(int feedbackImageResource) {
        this.feedbackImageResource = feedbackImageResource;
        return this;
    }

    public FeedbackDialogOption setFeedbackButtonColor(int feedbackButtonColor) {
        this.feedbackButtonColor = feedbackButtonColor;
        return this;
    }

    public FeedbackDialogOption setCancelButtonTextColor(int cancelButtonTextColor) {
        this.cancelButtonTextColor = cancelButtonTextColor;
        return this;
    }

    public FeedbackDialogOption setCancelButtonText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
        return this;
    }

    public FeedbackDialogOption setFeedbackButtonText(String feedbackButtonText) {
        this.feedbackButtonText = feedbackButtonText;
        return this;
    }
}
