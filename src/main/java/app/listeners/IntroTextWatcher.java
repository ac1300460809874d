/*
 * Keeps IntroTextActivity's quote editor in step with its text. On each of the three TextWatcher
 * callbacks it asks the activity to recompute the editor height. It also toggles the title and
 * updates an 80-character counter.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.dorvinia.textro.IntroTextActivity;
import com.dorvinia.textro.R;

public final class IntroTextWatcher implements TextWatcher {
    public final IntroTextActivity activity;

    public IntroTextWatcher(IntroTextActivity activity) {
        this.activity = activity;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        int actualHeight = IntroTextActivity.defaultInt;
        this.activity.updateEditorHeight();
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int actualHeight = IntroTextActivity.defaultInt;
        this.activity.updateEditorHeight();
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // The title is shown only while the field is empty.
        if (charSequence.length() == 0) {
            this.activity.titleText.setVisibility(View.VISIBLE);
        } else {
            this.activity.titleText.setVisibility(View.GONE);
        }
        this.activity.charCounter.setText(charSequence.length() + "/80");
        // The toast fires on every change that leaves the length at 80 or more, so it can repeat
        // while typing at the limit. Nothing here truncates the text.
        if (charSequence.length() >= 80) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.max_characters_allowed), Toast.LENGTH_SHORT).show();
        }
        this.activity.updateEditorHeight();
    }
}
