/*
 * Base for the app's prompts: it inflates dialog_yes_no, fills in the title and message, and sends
 * both buttons to one click handler. Subclasses relabel or hide btYes and btNo after super()
 * returns. Most of them register themselves as the OnActionClickListener.
 */
package allavel.photo.frame.pro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import allavel.photo.frame.lib.R;

/**
 * A title (none when null), a message and two buttons; either button closes the dialog and tells
 * the listener.
 */
public class YesNoDialog extends Dialog implements View.OnClickListener {
    /**
     * Public so that subclasses and tests can relabel, hide or click the buttons. They are
     * assigned only after the layout is inflated.
     */
    public Button btYes;
    public Button btNo;
    private OnActionClickListener mOnActionClickListener;

    public YesNoDialog(Context context, String title, String message) {
        super(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_yes_no);
        TextView tvTitle = findViewById(R.id.tv_title);
        if (title == null)
            tvTitle.setVisibility(View.GONE);
        else
            tvTitle.setText(title);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        btYes = findViewById(R.id.bt_yes);
        btNo = findViewById(R.id.bt_no);
        btYes.setOnClickListener(this);
        btNo.setOnClickListener(this);
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        mOnActionClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so a listener that opens another dialog or finishes the activity runs
        // after this dialog is gone.
        dismiss();
        // With no listener, a click only closes the dialog; TutorialDialog relies on this.
        if (mOnActionClickListener == null)
            return;
        // Any view other than btYes counts as no. Only the two buttons are registered with this
        // handler.
        if (v == btYes)
            mOnActionClickListener.actionYes();
        else
            mOnActionClickListener.actionNo();
    }

    public interface OnActionClickListener {
        void actionYes();

        void actionNo();
    }
}
