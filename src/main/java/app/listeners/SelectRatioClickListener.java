/*
 * Click handler that dismisses its dialog and saves the text typed in the quote field. It then
 * opens SelectRatioActivity with that text under the "text" extra and expects a result for request
 * code 8569.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dorvinia.textro.IntroTextActivity;
import com.dorvinia.textro.SelectRatioActivity;

public final class SelectRatioClickListener implements View.OnClickListener {
    public final IntroTextActivity activity;
    public final Dialog dialog;

    public SelectRatioClickListener(IntroTextActivity introTextActivity, Dialog dialog) {
        this.activity = introTextActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        IntroTextActivity introTextActivity = this.activity;
        // The same string is both saved and passed on, so the saved quote and the one sent to the
        // next screen cannot differ.
        String charSequence = introTextActivity.quoteEditText.getText().toString();
        introTextActivity.saveQuotes(charSequence);
        Intent intent = new Intent(introTextActivity, SelectRatioActivity.class);
        intent.putExtra("text", charSequence);
        introTextActivity.startActivityForResult(intent, 8569);
    }
}
