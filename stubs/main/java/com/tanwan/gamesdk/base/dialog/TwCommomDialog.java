/*
 * Stand-in for the host game SDK (com.tanwan.gamesdk.base.dialog.TwCommomDialog): the host's
 * shared message dialog, here a plain DialogFragment with the text and one button.
 */
package com.tanwan.gamesdk.base.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TwCommomDialog extends DialogFragment {
    private static TwCommomDialog sDefault;

    private String content;
    private String leftBtnText;
    private View.OnClickListener leftClickListener;

    /** The shared dialog: the one getDefault() gave before, so it can be dismissed later. */
    public static synchronized TwCommomDialog getDefault() {
        if (sDefault == null) {
            sDefault = new TwCommomDialog();
        }
        return sDefault;
    }

    public TwCommomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public TwCommomDialog setDiaCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    /** Only the one-button form is drawn. */
    public TwCommomDialog setShowOneBtn(boolean showOneBtn) {
        return this;
    }

    public TwCommomDialog setLeftBtnText(String text) {
        this.leftBtnText = text;
        return this;
    }

    public TwCommomDialog setLiftClickListener(View.OnClickListener listener) {
        this.leftClickListener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(getActivity());
        text.setText(content);
        layout.addView(text);
        Button button = new Button(getActivity());
        button.setText(leftBtnText);
        button.setOnClickListener(leftClickListener);
        layout.addView(button);
        return layout;
    }
}
