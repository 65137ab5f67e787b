/*
 * A fragment that shows an order confirmation message, an optional feedback area and a close
 * button. onViewCreated looks up the views and applies demo mode and the feedback feature flag.
 * onActivityCreated then fills the message and builds both expandable feedback sections, whose
 * fields submitFeedback reads later. On close, the rating and the suggestion text are published as
 * two events before the attached listener is told.
 */
package app.screens;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralenor.byod.inventory.R;
import com.bralenor.inventory.common.BaseFragment;
import com.bralenor.inventory.common.ExpandableContentView;

import app.attrs.ServiceLocator;
import app.inventory.ConfirmationText;
import app.inventory3.FeatureFlags;
import app.sync.AppLocator;
import app.analytics.EventFactory;
import app.analytics.EventLogger;
import inventory.ui.FeedbackScoreView;
import session.SessionState;
import app.feedback.FeedbackResponse;

/**
 * Display Confirmation Message and feedback form on the fragment
 */
public class  ConfirmationFragment extends BaseFragment {

    public static final String TAG = "d";

    public TextView messageView;
    public TextView closeButton;
    public ExpandableContentView suggestionSection;
    public ExpandableContentView ratingSection;

    public EditText suggestionTextBox;
    public EditText bugReportContactBox;
    public FeedbackScoreView feedbackForm;

    /**
     * Set in onAttach only when the host context implements the interface, and cleared in
     * onDetach, so every callback checks it for null.
     */
    public ConfirmationListener listener;

    /**
     * Uses an empty arguments bundle; this fragment reads nothing from its arguments.
     */
    public static ConfirmationFragment newInstance() {
        Bundle args = new Bundle();
        ConfirmationFragment fragment = new ConfirmationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public interface ConfirmationListener {
        void onClose();

        /** The count is done: the feedback is sent and the count closed. */
        void onDone();

        void onSendFeedback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_confirmation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        messageView = view.findViewById(R.id.confirmation_message_view);
        closeButton = view.findViewById(R.id.confirmation_close_button);

        suggestionSection = view.findViewById(R.id.feedbackSuggestion);
        ratingSection     = view.findViewById(R.id.feedbackRating);

        // In demo mode only the title text changes here; the message body is chosen separately in
        // onActivityCreated.
        boolean demoMode = AppLocator.getSessionManager().getState().isDemoMode();

        if (demoMode) {
            TextView feedbackLabel = view.findViewById(R.id.confirmation_text_title);
            feedbackLabel.setText(R.string.confirmation_demo);
        }

        // The feedback container is made visible only when the flag is on; otherwise its
        // visibility stays as the layout defines it.
        boolean show_feedback = ServiceLocator.getFeatureFlags().isFeatureEnabled(FeatureFlags.feedbackFlag());
        if (show_feedback) {
            View container = view.findViewById(R.id.confirmation_feedback_layout);
            container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final SessionState session = AppLocator.getSessionManager().getState();
        // Demo sessions get fixed demo text; others get the session's order confirmation,
        // formatted by ConfirmationText.
        String messageText = session.isDemoMode() ? ConfirmationText.demo() : ConfirmationText.format(session.getOrderConfirmation());
        // The resource string takes messageText as its argument, and the result is parsed as HTML,
        // so markup in either part is rendered.
        messageView.setText(Html.fromHtml(getString(R.string.pulse_updated_confirmation_message, messageText)));

        // Use inflaters to build the content views of the expandable sections

        TextView suggestionTitle = (TextView)LayoutInflater.from(getContext())
                        .inflate(R.layout.view_feedback_text, null);
        suggestionTitle.setText(R.string.feedback_suggestion_title);

        TextView ratingTitle = (TextView)LayoutInflater.from(getContext())
                .inflate(R.layout.view_feedback_text, null);
        ratingTitle.setText(R.string.feedback_rating_title);

        feedbackForm = new FeedbackScoreView(getContext());
        // This one inflated layout holds both text boxes that submitFeedback reads, so it must be
        // inflated before those fields are used.
        View view = LayoutInflater.from(getContext())
                        .inflate(R.layout.view_feedback_bug_report, null);

        suggestionTextBox     = view.findViewById(R.id.suggestionTextBox);
        bugReportContactBox   = view.findViewById(R.id.bugReportContactTextBox);

        // Each section gets a title view plus its body: the bug report layout for suggestions and
        // the score view for ratings.
        suggestionSection.addContentViews(suggestionTitle, view);
        ratingSection.addContentViews(ratingTitle, feedbackForm);

        // Tapping a section only toggles its expanded state; nothing is sent until close.
        ratingSection.setOnClickListener(v -> onRatingToggleClick(v));
        suggestionSection.setOnClickListener(v -> onSuggestionToggleClick(v));
        closeButton.setOnClickListener(v -> onCloseClick(v));
    }

    public final void onRatingToggleClick(View v) {
        ratingSection.toggleExpanded();
    }

    public final void onSuggestionToggleClick(View v) {
        suggestionSection.toggleExpanded();
    }

    /**
     * Feedback is published even when no listener is attached; only the onClose callback is
     * skipped.
     */
    public final void onCloseClick(View v) {
        // Submit the feedback, then notify the listener.
        submitFeedback();
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * Publishes both events on every call, even when the score view and text boxes are untouched,
     * so empty strings are sent. It depends on onActivityCreated having created feedbackForm and
     * the text boxes.
     */
    public final void submitFeedback() {
        FeedbackResponse response = feedbackForm.getFeedback();

        // The score is turned into a String, and the three answers are passed in the order first,
        // second, third.
        EventLogger.publish( EventFactory.feedbackEvent(
                String.valueOf(response.getScore()),
                response.getFirstAnswer(),
                response.getSecondAnswer(),
                response.getThirdAnswer()));

        EventLogger.publish( EventFactory.bugReportEvent(
                suggestionTextBox.getText().toString(),
                bugReportContactBox.getText().toString()
        ));
    }

    @Override
    public void onDetach() {
        // Dropping the reference stops later clicks from calling into a host this fragment has
        // left.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ConfirmationListener) {
            listener = (ConfirmationListener)context;
        }
    }

    @Override
    public String getScreenName() {
        // A fixed name for the screen, as BaseFragment requires.
        return "Confirmation";
    }
}
