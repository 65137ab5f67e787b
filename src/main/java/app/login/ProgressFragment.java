/*
 * Shows a progress screen with a message, both set through the arguments bundle that newInstance
 * builds. onViewCreated finds the message view and, when the transparent flag is set, gives the
 * main container a translucent black background; onActivityCreated then puts the argument message
 * in, and setMessage replaces it later.
 */
package app.login;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bralenor.byod.inventory.R;

public class ProgressFragment extends Fragment {

    private static final String KEY_PROGRESS_MESSAGE = "key_progress_message";
    private static final String KEY_TRANSPARENT = "key_transparent";
    public TextView messageView;

    public ProgressFragment() {
    }

    /**
     * Both keys are read with no check that arguments exist, so the fragment must be created
     * through this factory.
     */
    public static ProgressFragment newInstance(String message, boolean transparent) {
        Bundle args = new Bundle();
        args.putString(KEY_PROGRESS_MESSAGE, message);
        args.putBoolean(KEY_TRANSPARENT, transparent);
        ProgressFragment fragment = new ProgressFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        messageView.setText(getArguments().getString(KEY_PROGRESS_MESSAGE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageView = view.findViewById(R.id.progress_message_view);
        if (getArguments().getBoolean(KEY_TRANSPARENT)) {
            view.findViewById(R.id.progressMainContainer)
                    .setBackground(new ColorDrawable(
                            getActivity().getResources().getColor(R.color.transparent_black)));
        }
    }

    /**
     * Works only after onViewCreated has set messageView; before that the field is still null.
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

}
