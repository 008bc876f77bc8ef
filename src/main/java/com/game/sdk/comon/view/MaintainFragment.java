/*
 * A title-less dialog fragment that shows the maintenance layout; its close button only dismisses
 * it, and it takes no arguments and keeps no state.
 */
package com.game.sdk.comon.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.caldaza.R;

/**
 * The maintenance notice: a message and a close button.
 */
public class MaintainFragment extends DialogFragment {

    public static MaintainFragment newInstance() {
        return new MaintainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_maintain, container, false);
        view.findViewById(R.id.btn_maintain_close).setOnClickListener(v -> dismiss());
        return view;
    }
}
