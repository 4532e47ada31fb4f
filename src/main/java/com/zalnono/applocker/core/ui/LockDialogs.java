/*
 * Builds the app's lock-related dialogs: the first-run check, the lock type picker, and the
 * recovery question editor. showInitialDialogs runs the overlay permission check first and only
 * then checks LockSettings for missing recovery setup. showRecoveryDialog fills the editor from
 * stored settings, and its save button runs validateRecoveryInput before it writes the question
 * and the encrypted answer back through LockSettings. Every dialog is shown as it is built, and
 * the built MaterialDialog is returned so callers can queue it or dismiss it.
 */
package com.zalnono.applocker.core.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.classes.PasswordHasher;
import com.zalnono.applocker.misc.DialogQueue;
import com.zalnono.applocker.misc.LockSettings;
import com.zalnono.applocker.locker.services.LockPageService;

import java.util.ArrayList;
import java.util.Arrays;

public class LockDialogs {

    /**
     * Shows the overlay permission dialog, or queues the lock type dialog if recovery setup is needed
     *
     * @return true if a dialog was needed
     */
    public static boolean showInitialDialogs(final Activity activity,
                                             DialogQueue dialogQueue) {


        // The overlay check comes first, and a true result returns at once, so the recovery check
        // below waits until this call returns false.
        if (AppUtils.showOverlayPermissionDialog(activity, false)) {
            return true;
        }


        final LockSettings ls = new LockSettings(activity);
        if (ls.needsRecoverySetup()) {
            // showLockTypeDialog has already shown the dialog, so the queue only gets a dialog
            // that is already on screen. If building it fails, nothing is queued, but true is
            // still returned.
            MaterialDialog dialog = showLockTypeDialog(activity);
            if (dialog != null)
                dialogQueue.addDialog(dialog);

            return true;
        }

        return false;
    }

    /**
     * Returns null when activity is null, or when building or wiring the dialog throws; the
     * exception is printed, not rethrown.
     */
    public static MaterialDialog showLockTypeDialog(final Activity activity) {
        if (activity != null)
            try {

                // show() is called inside the builder chain, so getCustomView below returns the
                // inflated layout of a dialog that is already visible.
                MaterialDialog dialog = new MaterialDialog.Builder(activity)
                        .title(activity.getString(R.string.title_pref_lock_type))
                        .customView(R.layout.dialog_lock_type, true)
                        .typeface(AppLockerApplication.primaryTypeface, AppLockerApplication.secondaryTypeface)
                        .cancelable(true)
                        .show();

                View lockOptions = dialog.getCustomView();
                dialog.setCancelable(true);

                TextView textViewSecuritytwo = lockOptions.findViewById(R.id.titletwo);
                TextView textViewSecurityone = lockOptions.findViewById(R.id.titleone);
                ViewGroup layoutOptionsTwo = lockOptions.findViewById(R.id.layout_option_two);
                ViewGroup layoutOptionsOne = lockOptions.findViewById(R.id.layout_option_one);
                textViewSecurityone.setTypeface(AppLockerApplication.secondaryTypeface);
                textViewSecuritytwo.setTypeface(AppLockerApplication.secondaryTypeface);

                // Each option starts LockPageService.showCreate with its own number, 2 for option
                // two and 1 for option one, and then closes the picker.
                layoutOptionsTwo.setOnClickListener(v -> {
                    LockPageService.showCreate(activity, 2);
                    dialog.dismiss();
                });

                layoutOptionsOne.setOnClickListener(v -> {
                    LockPageService.showCreate(activity, 1);
                    dialog.dismiss();
                });

                return dialog;
            } catch (Exception e) {
                e.printStackTrace();
            }
        return null;
    }

    /**
     * Shows the recovery editor. It prefills it from either the current encrypted question and
     * answer or the older plain answer, and saves only when validateRecoveryInput passes. The skip
     * button sets the "dont_show_recovery_dialog" flag that SettingsFragment reads before it opens
     * this dialog on its own.
     */
    public static MaterialDialog showRecoveryDialog(final Activity activity) {
        // One-element arrays let the save lambda assign results, since lambdas may only capture
        // effectively final locals.
        final String[] question = {""};
        final String[] answer = {""};
        final PasswordHasher cryptography = new PasswordHasher();
        final LockSettings ls = new LockSettings(AppLockerApplication.appContext);
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .customView(R.layout.fragment_dialog_alert, true)
                .typeface(AppLockerApplication.primaryTypeface, AppLockerApplication.secondaryTypeface)
                .cancelable(true)
                .show();

        View alertDialogLayout = dialog.getCustomView();

        dialog.setCancelable(true);

        final Spinner spinner = alertDialogLayout.findViewById(R.id.spinner_questions);
        final EditText customQuestionEditText = alertDialogLayout.findViewById(R.id.et_custom_question);
        final TextView customQuestionTextView = alertDialogLayout.findViewById(R.id.tv_custom_question);

        // The custom question box starts hidden; the spinner listener shows it only for position
        // 4.
        customQuestionEditText.setVisibility(View.GONE);

        final TextView saveButton = alertDialogLayout.findViewById(R.id.confirm_button);
        final TextView cancelButton = alertDialogLayout.findViewById(R.id.cancel_btn);
        final TextView skipButton = alertDialogLayout.findViewById(R.id.skip_btn);
        final TextView alertDialogTitle = alertDialogLayout.findViewById(R.id.title);
        final TextView tvQuestion = alertDialogLayout.findViewById(R.id.tv_question);
        final EditText etAnswer = alertDialogLayout.findViewById(R.id.et_answer);

        saveButton.setTypeface(AppLockerApplication.secondaryTypeface);
        cancelButton.setTypeface(AppLockerApplication.secondaryTypeface);
        skipButton.setTypeface(AppLockerApplication.secondaryTypeface);
        alertDialogTitle.setTypeface(AppLockerApplication.secondaryTypeface);
        etAnswer.setTypeface(AppLockerApplication.primaryTypeface);
        tvQuestion.setTypeface(AppLockerApplication.primaryTypeface);
        customQuestionTextView.setTypeface(AppLockerApplication.primaryTypeface);
        TextView customQuestionTitle = alertDialogLayout.findViewById(R.id.tv_answer);
        customQuestionTextView.setTypeface(AppLockerApplication.primaryTypeface);
        customQuestionTitle.setTypeface(AppLockerApplication.primaryTypeface);
        customQuestionEditText.setTypeface(AppLockerApplication.primaryTypeface);


        final String[] predefinedQuestions = AppLockerApplication.appContext.getResources().getStringArray(R.array.predefined_questions);

        // The spinner lists the predefined questions from resources, in resource order; position 4
        // is treated below as the custom question entry.
        final ArrayList<String> finalList = new ArrayList<>(Arrays.asList(predefinedQuestions));
        SpinnerItemAdapter spinnerArrayAdapter = new SpinnerItemAdapter(AppLockerApplication.appContext, android.R.layout.simple_dropdown_item_1line, finalList);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {

                // Selecting position 4 shows both custom question views and focuses the text box;
                // any other position hides them both.
                if (position == 4) {
                    customQuestionTextView.setVisibility(View.VISIBLE);
                    customQuestionEditText.setVisibility(View.VISIBLE);
                    customQuestionEditText.requestFocus();
                } else {
                    customQuestionEditText.setVisibility(View.GONE);
                    customQuestionTextView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
        });

        skipButton.setOnClickListener(v -> {
            AppUtils.saveBooleanPreference(AppLockerApplication.appContext, "dont_show_recovery_dialog", Boolean.TRUE);
            dialog.dismiss();
        });

        try {

            // A stored non-empty question means the current format; otherwise the else branch
            // falls back to the older plain answer setting.
            String savedQuestion = ls.getStringSetting(R.string.recovery_question);
            if (savedQuestion != null && !savedQuestion.isEmpty()) {

                if (ls.getStringSetting(R.string.recovery_question) != null) {
                    String recoveryQuestion = ls.getStringSetting(R.string.recovery_question);
                    int predefinedIndex = -1;
                    // The loop does not stop at a match, so if the same question appears twice,
                    // the last index wins; -1 stays only when nothing matches.
                    for (int i = 0; i < finalList.size(); i++) {
                        if (recoveryQuestion.equals(finalList.get(i))) {
                            predefinedIndex = i;
                        }
                    }
                    // A question that is not in the list is treated as custom: position 4 is
                    // selected and the text is put in the custom box.
                    if (predefinedIndex == -1) {
                        spinner.setSelection(4);
                        customQuestionEditText.setText(ls.getStringSetting(R.string.recovery_question));
                    } else {
                        spinner.setSelection(predefinedIndex);
                        customQuestionEditText.setVisibility(View.GONE);
                        customQuestionTextView.setVisibility(View.GONE);
                    }

                }

                if (ls.getStringSetting(R.string.recovery_question_crypted) != null) {
                    try {
                        cryptography.decrypt(ls.getStringSetting(R.string.recovery_question_crypted));
                        String decryptedAnswer = cryptography
                                .decrypt(ls.getStringSetting(R.string.recovery_question_crypted));
                        // Trailing whitespace is stripped, as it is on save, so "pet  " shows as
                        // "pet".
                        decryptedAnswer = decryptedAnswer.replaceAll("\\s+$", "");
                        etAnswer.setText(decryptedAnswer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // For an older plain answer, the custom box gets the older_type text and the
                // answer box gets the stored answer; the spinner position is left as it is.
                String oldAnswer = ls.getStringSetting(R.string.recovery_answer_deprecated);
                if (oldAnswer != null) {
                    customQuestionEditText.setText(AppLockerApplication.appContext.getString(R.string.older_type));
                    etAnswer.setText(oldAnswer);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Nothing is stored until validation passes. On failure the error is already on the field
        // and the dialog stays open.
        saveButton.setOnClickListener(v -> {
            try {
                if (validateRecoveryInput(spinner, customQuestionEditText, etAnswer)) {
                    // The question text comes from the custom box at position 4 and from the
                    // selected spinner entry otherwise.
                    if (spinner.getSelectedItemPosition() == 4) {
                        question[0] = customQuestionEditText.getText().toString();
                    } else {
                        question[0] = spinner.getSelectedItem().toString();
                    }
                    String answers = etAnswer.getText().toString();
                    answers = answers.replaceAll("\\s+$", "");
                    // The answer is trimmed at the end, its digits are passed through
                    // AppUtils.toEnglishDigits, and only then is it encrypted, so the stored value
                    // is the cipher text of the normalized answer.
                    answer[0] = cryptography.encrypt(AppUtils.toEnglishDigits(answers));
                    dialog.dismiss();
                    // The question is stored in plain text and the answer only in encrypted form;
                    // save() writes both.
                    ls.putString(R.string.recovery_question, question[0]);
                    ls.putString(R.string.recovery_question_crypted, answer[0]);
                    ls.save();
                    // A failure while refreshing the current fragment is printed and does not undo
                    // the values already saved.
                    try {
                        MainActivity.resumeCurrentFragment();
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        });

        // The width limit is applied after show() so it acts on the dialog's live window.
        AppUtils.limitDialogWidth(activity, dialog);

        return dialog;
    }

    /**
     * Checks the custom question first, so with both fields empty only the question field gets an
     * error and focus. Returns true only when every required field has text.
     */
    public static boolean validateRecoveryInput(Spinner spinner, EditText etCustomQuestion, EditText etAnswer) {
        // The custom question is required only when position 4 is selected; otherwise its contents
        // are ignored.
        if (spinner.getSelectedItemPosition() == 4) {
            if (etCustomQuestion.getText().toString().isEmpty() || etCustomQuestion.getText().toString().equals("")) {
                etCustomQuestion.setError(AppLockerApplication.appContext.getString(R.string.empty_question_error));
                etCustomQuestion.requestFocus();
                return false;
            }
        }
        // Whitespace counts as text here, so an answer of only spaces passes this check.
        if (etAnswer.getText().toString().isEmpty() || etAnswer.getText().toString().equals("")) {
            etAnswer.setError(AppLockerApplication.appContext.getString(R.string.empty_answer_error));
            etAnswer.requestFocus();
            return false;
        } else {
            return true;
        }

    }


}
