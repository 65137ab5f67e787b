/*
 * Shows the welcome description: onViewCreated finds its text view and onActivityCreated fills it
 * from the home description string, formatted with a fixed version string.
 */
package app.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bralenor.byod.inventory.R;

public class WelcomeFragment extends Fragment {

    public static final String TAG = "e0";
    public TextView descriptionView;

    public WelcomeFragment() {
    }

    /**
     * The bundle is empty; nothing in this fragment reads arguments.
     */
    public static WelcomeFragment newInstance() {
        Bundle args = new Bundle();

        WelcomeFragment fragment = new WelcomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so descriptionView is set; the literal fills the resource's
        // format argument and is not read from the package.
        descriptionView.setText(
                getString(R.string.home_description, "4.1.0"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        descriptionView = view.findViewById(R.id.home_app_description);
    }

}
