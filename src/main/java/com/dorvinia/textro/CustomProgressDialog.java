/*
 * A dialog whose message text can be changed at run time. setContentView looks up the txt_msg
 * view, which setMessage later writes to.
 */
package com.dorvinia.textro;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class CustomProgressDialog extends Dialog {
    private Context mContext;
    private TextView txt_msg;

    public CustomProgressDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public CustomProgressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        txt_msg = findViewById(R.id.txt_msg);

    }

    /**
     * Call only after setContentView with a layout containing R.id.txt_msg; until then txt_msg is
     * null.
     */
    public void setMessage(String p_msg){
        txt_msg.setText(p_msg);
    }
}
