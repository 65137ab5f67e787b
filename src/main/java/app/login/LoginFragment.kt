package app.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import app.analytics.EventFactory
import app.analytics.EventLogger
import app.attrs.ServiceLocator
import app.inventory.DialogType
import app.inventory.getMarketDisplayName
import app.inventory.getMarketOptions
import app.inventory.showForceUpgrade
import app.inventory.showRecommendUpgrade
import app.sync.AppLocator
import app.inventory3.UpgradeFlags
import app.util.ViewUtils
import com.bralenor.byod.inventory.R
import com.bralenor.inventory.common.BaseFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import dialog.BaseDialogFragment.BaseDialogListener
import dialog.BaseDialogType

/**
 * Prompts the user to login to a designated market.
 */
class LoginFragment : BaseFragment(), BaseDialogListener {

    private var listener: LoginListener? = null
    private var storeInput: TextInputEditText? = null
    private var signInButton: MaterialButton? = null
    private var userIdInput: TextInputEditText? = null
    private var passwordInput: TextInputEditText? = null
    private var menuContainer: View? = null
    private var settingsMenu: View? = null
    private var helpMenu: View? = null
    private var sessionTimeoutView: TextView? = null
    private var marketAutoComplete: AutoCompleteTextView? = null
    private var marketInputLayout: TextInputLayout? = null
    private var troubleLoggingInView: TextView? = null

    override fun getSubtitle(): String = "Log in"

    override fun getScreenName(): String = "Login"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Safe cast: if the host does not implement LoginListener, the listener stays null and
        // sign-in, help, settings and trouble-logging-in taps are silently dropped.
        listener = context as? LoginListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout.
        return inflater.inflate(R.layout.fragment_log_in, container, false)
    }

    override fun onDetach() {
        // Cleared before super.onDetach so no callback reaches an activity this fragment has left.
        listener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bind the views.
        bindViews(view)

        val sessionManager = AppLocator.sessionManager
        val storeNumber = sessionManager.storeNumber
        if (storeNumber != null) {
            storeInput?.setText(storeNumber)
        }

        signInButton?.setOnClickListener { button -> signIn(button) }

        // Hide the business date controls.
        val businessDateView: View = view.findViewById(R.id.store_business_date)
        ViewUtils.hide(businessDateView)

        // Configure the listeners for the sign-in menu.
        settingsMenu?.setOnClickListener { button -> showSettings(button) }
        helpMenu?.setOnClickListener { button -> showHelp(button) }

        // Hide the menu, if requested.
        val arguments = this.arguments!!
        val hideMenu = arguments.getBoolean("key-hide-menu")
        if (hideMenu) {
            menuContainer?.let { ViewUtils.hide(it) }
        }

        // Display the store info.
        bindStoreInfo(R.id.login_store_info_view, view)

        // Show the timeout message only when the session timed out.
        val sessionTimedOut = arguments.getBoolean("login.fragment.arg.session.timed.out")
        if (!sessionTimedOut) {
            sessionTimeoutView?.let { ViewUtils.hide(it) }
        }
        // market dropdown
        val marketAutoCompleteView = marketAutoComplete
        val isOnline = ServiceLocator.deviceStatus.isConnected()
        // The market picker is shown and wired only while the device is online: the markets come
        // from the global config.
        if (isOnline) {
            marketInputLayout?.let { ViewUtils.show(it) }
            // With no key listener the field cannot be typed into, so a market can only be picked
            // from the list.
            marketAutoCompleteView?.keyListener = null
            // Returning false lets the view's default touch handling still run after the list is
            // requested.
            marketAutoCompleteView?.setOnTouchListener { view, _ ->
                showMarkets(marketAutoCompleteView)
                // return false to allow default behavior
                false
            }
            if (marketAutoCompleteView != null) {
                val context = requireContext()
                // The first entry is the "select" prompt, so it is not a market. The rest are the
                // display names (second) of the market option pairs.
                val markets = mutableListOf(getString(R.string.market_select))
                markets.addAll(getMarketOptions(resources).map { it.second })
                val adapter =
                    ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, markets)
                marketAutoCompleteView.setAdapter(adapter)
            }
            // Falls back to the prompt when no market id is stored or the id has no display name.
            val display = sessionManager.marketId?.let { marketId ->
                marketId.getMarketDisplayName(resources)
                    ?: getString(R.string.market_select)
            } ?: run {
                getString(R.string.market_select)
            }
            // The initial text is set before the watcher is added, so showing the saved market
            // does not count as a market change and does not restart the feature flags.
            marketAutoCompleteView?.setText(display)
            marketAutoCompleteView?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // Not used
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Not used
                }

                override fun afterTextChanged(s: Editable?) {
                    val marketOptions = getMarketOptions(resources)
                    // Maps the shown name back to its id by exact string match. The prompt text
                    // and the empty text set by showMarkets match no option, so the stored market
                    // id is kept and the feature flags are not restarted.
                    val marketId = marketOptions.firstOrNull() { it.second == s?.toString() }?.first
                    marketId?.let {
                        // Any match, even the market already stored, restarts the feature flags
                        // through onMarketChanged.
                        sessionManager.marketId = it
                        onMarketChanged()
                    }
                    onFieldsChanged()
                }
            })
        }
        // Hides the keyboard once the login screen is set up.
        ViewUtils.hideKeyboard(view.rootView)
    }

    /**
     * Clears the market field and opens its drop-down shortly after.
     */
    private fun showMarkets(marketAutoCompleteTextView: AutoCompleteTextView) {
        // Clearing the text fires the watcher with empty text, which leaves the stored market
        // unchanged.
        marketAutoCompleteTextView.setText(null)
        // The drop-down opens 250 ms later, after the clearing and the default touch handling have
        // run.
        marketAutoCompleteTextView.postDelayed({
            marketAutoCompleteTextView.showDropDown()
        }, 250)
    }

    /**
     * Looks up the views of the layout.
     */
    private fun bindViews(rootView: View) {
        signInButton = rootView.findViewById(R.id.loginSignInButton)
        storeInput = rootView.findViewById(R.id.storeTextInput)
        userIdInput = rootView.findViewById(R.id.loginUserIdView)
        passwordInput = rootView.findViewById(R.id.loginUserPasswardView)
        menuContainer = rootView.findViewById(R.id.signInMenuContainer)
        settingsMenu = rootView.findViewById(R.id.signInMenuSettings)
        helpMenu = rootView.findViewById(R.id.signInMenuHelp)
        sessionTimeoutView = rootView.findViewById(R.id.signInSessionTimeputView)
        marketAutoComplete = rootView.findViewById<AutoCompleteTextView?>(R.id.marketAutoCompleteTextView)
        marketInputLayout = rootView.findViewById<TextInputLayout?>(R.id.marketTextInputLayout)
        troubleLoggingInView = rootView.findViewById<TextView>(R.id.loginTroubleLoggingInView)
    }

    /**
     * Exits the app and opens the Play Store for the user to upgrade.
     */
    private fun exitForUpgrade() {
        openPlayStore()
        activity?.finish()
    }

    /**
     * Opens the Play Store for the user to download the application update.
     */
    private fun openPlayStore() {
        // Does nothing when the fragment has no activity.
        activity?.let { activity ->
            val playStoreIntent = Intent(Intent.ACTION_VIEW)
            playStoreIntent.data =
                Uri.parse("https://play.google.com/store/apps/details?id=com.bralenor.byod.inventory")
            activity.startActivity(playStoreIntent)
        }
    }

    /**
     * Stores the entered store number and forwards the credentials to the listener.
     */
    private fun signIn(signInButton: View) {
        val sessionManager = AppLocator.sessionManager
        val storeNumber = this.storeInput?.text.toString()
        // Saved before the listener is notified, so the next login screen pre-fills this store
        // number.
        sessionManager.storeNumber = storeNumber
        // Close the on-screen keyboard.
        ViewUtils.hideKeyboard(signInButton)
        // Notify the sign-in request.
        this.listener?.onSignIn(
            sessionManager.storeNumber,
            this.userIdInput?.text.toString(),
            this.passwordInput?.text.toString()
        )
    }

    /**
     * Updates the state of the sign in button based on the current state of the input fields.
     */
    private fun onFieldsChanged() {
        // Update the state of the sign-in button based on the content of the input field controls.
        val userIdText = this.userIdInput?.text

        // The button is enabled only when user id, password and store number are all non-blank and
        // a non-blank market id is stored. The checks stop at the first failure.
        var enableButton =
            !(userIdText == null || userIdText.isBlank())

        if (enableButton) {
            val passwordText = this.passwordInput?.text
            enableButton = !(passwordText == null || passwordText.isBlank())
        }
        if (enableButton) {
            val storeNumberText = this.storeInput?.text
            enableButton = !(storeNumberText == null || storeNumberText.isBlank())
        }

        if (enableButton) {
            // Read from the session manager, not from the market field, so the prompt text never
            // counts as a chosen market.
            val marketId = AppLocator.sessionManager.marketId
            enableButton =
                !(marketId == null || marketId.isBlank())
        }

        this.signInButton?.let { button ->
            button.alpha = if (enableButton) 1.0f else 0.5f
            button.isEnabled = enableButton
        }
    }

    /**
     * Requests the settings screen.
     */
    private fun showSettings(source: View) {
        this.listener?.onSettings()
    }

    /**
     * Requests the help screen.
     */
    private fun showHelp(source: View) {
        this.listener?.onHelp()
    }

    /**
     * Resets data dependent on Market Id.
     */
    private fun onMarketChanged() {
        val featureFlags = ServiceLocator.featureFlags
        // The flags depend on the market, so the client starts again when the market has changed.
        featureFlags.reinitialize()
    }

    /**
     * Requests the trouble-logging-in screen.
     */
    private fun showLoginHelp(source: View) {
        // Notify.
        EventLogger.publish(EventFactory.infoEvent(getString(R.string.trouble_logging_in_title)))
        this.listener?.onTroubleLoggingIn()

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.userIdInput?.let { userIdInput ->
            userIdInput.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Intentionally empty.
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // Intentionally empty.
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    this@LoginFragment.onFieldsChanged()
                }
            })
        }

        this.passwordInput?.let { passwordInputView ->
            passwordInputView.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Intentionally empty.
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // Intentionally empty.
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    this@LoginFragment.onFieldsChanged()
                }
            })
        }

        // The store number counts for the button as much as the user id and password do.
        this.storeInput?.doAfterTextChanged { onFieldsChanged() }

        // Show the login help when the trouble-logging-in link is tapped.
        this.troubleLoggingInView?.setOnClickListener { view -> showLoginHelp(view) }
        val featureFlags = ServiceLocator.featureFlags
        // A forced upgrade takes precedence. The recommended upgrade is only considered when no
        // force is required.
        if (featureFlags.isFeatureEnabled(UpgradeFlags.forceUpgrade())) {
            // Notify user to upgrade.
            childFragmentManager.showForceUpgrade(requireContext())
        } else if (featureFlags.isFeatureEnabled(UpgradeFlags.recommendUpgrade())) {
            val preferences = ServiceLocator.preferences
            val userId = AppLocator.sessionManager.user.userId
            // The recommendation is skipped when the preferences remember this user, and it is
            // recorded through setRecommendUpdateUser after it is displayed.
            val hasBeenShown = preferences.isRecommendUpdateUser(userId)
            if (!hasBeenShown) {
                childFragmentManager.showRecommendUpgrade(requireContext())
                preferences.setRecommendUpdateUser()
            }
        }
    }

    override fun onPrimaryClick(dialogType: BaseDialogType) {
        // Compared by identity against the upgrade dialog types. Clicks from any other dialog are
        // ignored.
        if (dialogType === DialogType.FORCE_UPGRADE) {
            // A forced upgrade opens the store and then finishes the activity. A recommended one
            // only opens the store.
            exitForUpgrade()
        } else if (dialogType === DialogType.RECOMMEND_UPGRADE) {
            openPlayStore()
        }
    }

    /**
     * Receives the actions of the login screen.
     */
    interface LoginListener {
        /**
         * The store number is whatever the session manager holds after signIn saved it, and it may
         * be null.
         */
        fun onSignIn(storeNumber: String?, userId: String, password: String)

        fun onTroubleLoggingIn()
        fun onHelp()
        fun onSettings()
    }

    companion object {
        private val TAG: String = LoginFragment::class.java.simpleName
        val logTag: String
            get() = TAG

        /**
         * Both flags are stored under the keys that onViewCreated reads.
         */
        fun newInstance(hideMenu: Boolean, sessionTimedOut: Boolean): LoginFragment {
            val fragment = LoginFragment()
            fragment.arguments = bundleOf(
                "key-hide-menu" to hideMenu,
                "login.fragment.arg.session.timed.out" to sessionTimedOut
            )
            return fragment
        }
    }
}
