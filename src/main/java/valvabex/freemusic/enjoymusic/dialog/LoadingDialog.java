/*
 * Shows a spinner as the dialog's whole content. The view is created in code, so there is no
 * layout file to change.
 */
package valvabex.freemusic.enjoymusic.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A spinner shown while the YouTube import works.
 */
public class LoadingDialog extends DialogFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ProgressBar's default style is an indeterminate circle.
        return new ProgressBar(getContext());
    }
}
