/*
 * Dialog that, each time a layout is set by resource id, looks up the view with id text in it and
 * keeps it in textView; the field stays null until then.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dorvinia.textro.R;

public final class TextDialog extends Dialog {

    public TextView textView;

    public TextDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        textView = (TextView) findViewById(R.id.text);
    }
}
