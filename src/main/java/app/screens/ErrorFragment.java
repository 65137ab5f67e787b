/*
 * A fragment that shows an error title, a message and a retry button, with optional settings and
 * help entries, all driven by its arguments bundle. newInstance stores the values, and
 * onViewCreated wires or hides the menu entries. onActivityCreated fills the texts and hooks the
 * retry button, which hands the stored request code back. Every click goes to the host activity
 * only if it implements ErrorListener and is still attached.
 */
package app.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bralenor.byod.inventory.R;

/**
 * Display an error message with a retry button and optional menu options on the fragment
 */
public class ErrorFragment extends Fragment {

    public static final String TAG = "e";

    /**
     * Keys for the arguments bundle; newInstance writes them, and the lifecycle methods read them
     * back.
     */
    private static final String KEY_REQUEST_CODE = "key-request-code";
    private static final String KEY_TITLE = "key-title";
    private static final String KEY_MESSAGE = "key-message";
    private static final String KEY_RETRY_TEXT = "key-retry-text";
    private static final String KEY_SHOW_OPTIONS = "key-show-options";

    public TextView errorTitleView;
    public TextView errorMessageView;
    public Button retryButton;

    public ErrorListener listener;

    /**
     * requestCode is stored so the host can tell which failed action to retry; for example, 3
     * passed here comes back as onRetryClick(3).
     */
    public static ErrorFragment newInstance(final int requestCode, final String title, final String message, final String retryText, final boolean showOptions) {
        final Bundle args = new Bundle();
        args.putInt(KEY_REQUEST_CODE, requestCode);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_RETRY_TEXT, retryText);
        args.putBoolean(KEY_SHOW_OPTIONS, showOptions);

        final ErrorFragment fragment = new ErrorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public interface ErrorListener {
        public void onRetryClick(final int requestCode);
        public void onSettings();
        public void onHelp();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_error, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        errorTitleView = view.findViewById(R.id.error_title_view);
        errorMessageView = view.findViewById(R.id.error_message_view);
        retryButton = view.findViewById(R.id.error_retry_button);

        // Both menu views must exist in the layout; the options flag defaults to true, so a
        // missing argument shows and wires them.
        final View menuSettings = view.findViewById(R.id.signInMenuSettings);
        final View menuHelp = view.findViewById(R.id.signInMenuHelp);

        // Hide menu options if required.
        if (getArguments().getBoolean(KEY_SHOW_OPTIONS, true)) {
            menuSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (listener != null) {
                        listener.onSettings();
                    }
                }
            });
            menuHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (listener != null) {
                        listener.onHelp();
                    }
                }
            });
        } else {
            // Hidden entries get no click listener, so onSettings and onHelp cannot fire.
            menuSettings.setVisibility(View.GONE);
            menuHelp.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Texts are read from arguments here, after onViewCreated has found the views; a missing
        // key sets null text.
        errorTitleView.setText(getArguments().getString(KEY_TITLE));
        errorMessageView.setText(getArguments().getString(KEY_MESSAGE));
        retryButton.setText(getArguments().getString(KEY_RETRY_TEXT));
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    // The request code is read from the arguments at click time rather than
                    // captured earlier.
                    listener.onRetryClick(getArguments().getInt(KEY_REQUEST_CODE));
                }
            }
        });
    }

    @Override
    public void onDetach() {
        // Cleared so clicks after detach reach no activity.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a host activity implementing ErrorListener receives callbacks; otherwise clicks are
        // ignored.
        if (activity instanceof ErrorListener) {
            listener = (ErrorListener)activity;
        }
    }
}
