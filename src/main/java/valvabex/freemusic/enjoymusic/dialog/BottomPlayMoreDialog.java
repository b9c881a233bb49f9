/*
 * Shows one queued song in a bottom sheet, reports a delete request to whichever activity hosts
 * it, then closes. The song comes from the arguments written by newInstance, so the sheet still
 * works after it is recreated.
 */
package valvabex.freemusic.enjoymusic.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.module.MusicBean;

/**
 * The more sheet of a play queue row: the song's title and a delete row that hands the song to the
 * host activity's Listener.
 */
public class BottomPlayMoreDialog extends BottomSheetDialogFragment {

    public interface Listener {
        void onDeleteClick(MusicBean video);
    }

    public static BottomPlayMoreDialog newInstance(MusicBean video) {
        BottomPlayMoreDialog dialog = new BottomPlayMoreDialog();
        Bundle args = new Bundle();
        args.putParcelable("ARG_VIDEO", video);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException when the dialog was built without
        // newInstance.
        final MusicBean video = requireArguments().getParcelable("ARG_VIDEO");
        View view = inflater.inflate(R.layout.dialog_bottom_play_more, container, false);
        ((TextView) view.findViewById(R.id.bottom_play_title)).setText(video.getTitle());
        view.findViewById(R.id.bottom_play_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Listener) requireActivity()).onDeleteClick(video);
                dismiss();
            }
        });
        return view;
    }
}
