/*
 * A service, both started and bound, that hosts the voice inventory conversation. onCreate builds
 * a ConversationManager from a listener, a main-thread handler, a database-backed inventory search
 * and a timeout, then installs prompts and a voice engine on the VoiceManager singleton. A
 * start-action intent loads locations and voice options into the session config and observes
 * inventory state, passing each change to the session while voice is enabled; a cancel-action
 * intent interrupts speech and clears the stored broadcast. The inner listener turns session
 * events into broadcasts, tracking events and database or progress updates, and keeps a copy of
 * the latest broadcast for clients that bind through LocalBinder.
 */
package com.bralenor.inventory.voice;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.speech.SpeechRecognizer;

import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.Observer;

import com.bralenor.byod.inventory.R;
import com.bralenor.inventory.AppConfig;
import com.bralenor.inventory.VoicePrompts;
import com.bralenor.inventory.database.DatabaseManager;
import com.bralenor.inventory.model.state.InventoryStateViewModel;
import com.bralenor.inventory.protocol.model.Inventory;
import com.bralenor.inventory.protocol.model.InventoryLocation;
import com.bralenor.inventory.protocol.model.InventoryState;
import com.bralenor.inventory.session.SessionManager;
import com.bralenor.inventory.tracking.EventFactory;
import com.bralenor.inventory.tracking.EventTracker;

import java.util.List;

import lib.android.core.util.log.Logger;
import lib.android.core.util.text.StringUtils;

/**
 * A bound {@link LifecycleService} that runs the voice inventory conversation
 * and broadcasts its progress.
 */
public class ConversationService extends LifecycleService {

    private static final String TAG = ConversationService.class.getSimpleName();
    /**
     * Returned from every onBind; clients reach this instance through LocalBinder.getService.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Created in onCreate; the public accessors and toggleRecognition all delegate to it.
     */
    private ConversationManager session;
    /**
     * Replaced on every start action, with its observer tied to this service's lifecycle.
     */
    private InventoryStateViewModel viewModel;
    /**
     * Copy of the most recent broadcast; null until the first broadcast and again after a cancel
     * action.
     */
    private Intent lastIntent;

    /**
     * Sends an intent with no action, which onStartCommand drops early, so this only creates the
     * service (running onCreate) without loading the config or observing state.
     */
    public static void start(Context context) {
        final Intent intent = new Intent(context, ConversationService.class);

        context.startService(intent);
    }

    /**
     * Voice settings are checked at call time; when voice is disabled no intent is sent and the
     * service is not started.
     */
    public static void startIfEnabled(Context context) {
        if (SessionManager.getInstance().getStoreSettings().isVoiceEnabled()) {
            final Intent intent = new Intent(context, ConversationService.class);
            intent.setAction("inventory.voice.ACTION_START");
            context.startService(intent);
        } else {
            Logger.debug(TAG, "Voice not enabled to start service.");
        }

    }

    public static void cancel(Context context) {
        final Intent intent = new Intent(context, ConversationService.class);
        intent.setAction("inventory.voice.ACTION_CANCEL");
        context.startService(intent);
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, ConversationService.class));
    }

    public Inventory getInventory() {
        return session.getFocusedInventory();
    }

    public int getStatus() {
        return session.getStatus();
    }

    public boolean isActive() {
        return session.isActive();
    }

    public void stopRecognition() {
        session.stopRecognition();
    }

    /**
     * Synchronized on the service so two toggles cannot both read isActive before either acts.
     * Active: recognition is stopped, then the session cancelled. Inactive: current speech is
     * interrupted before the session resumes, so a prompt still playing does not overlap the
     * restart.
     */
    public void toggleRecognition() {
        synchronized (this) {
            if (session.isActive()) {
                session.stopRecognition();
                session.cancel();
            } else {
                VoiceManager.getInstance().interrupt();
                session.resume();

            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Lets LifecycleService update its lifecycle state before the binder goes out.
        super.onBind(intent);
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate");
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Config gives seconds and the session wants milliseconds; for example 10 seconds becomes
        // 10000.
        final int timeout = AppConfig.getVoiceConfig().getTimeoutSeconds() * 1000;
        // The search callback queries the database on every call and reads no cached data.
        session = new ConversationManager(new VoiceListener(), mainHandler,
                new InventorySearch() {
                    @Override
                    public List<Inventory> search(String pattern) {
                        return DatabaseManager.getInstance().searchInventory(pattern);
                    }
                }, timeout);
        // Needs session.getConfig(), so it must follow the session's creation.
        VoiceManager.setPromptProvider(new VoicePrompts(getResources(), session.getConfig()));
        // SpeechRecognizer is created here with this service as context, and its adapter gets a
        // main-looper handler because the platform recognizer is to be driven from the main
        // thread.
        RecognizerAdapter recog = new RecognizerAdapter(SpeechRecognizer.createSpeechRecognizer(this),
                new Handler(Looper.getMainLooper()));
        TextSpeaker speaker = new TextSpeaker(ConversationService.this);
        // Recognition and speech results flow back into the session through ConversationCallback.
        VoiceManager.setEngine(new VoiceEngine(speaker,
                recog,
                new ConversationCallback(session),
                (AudioManager) getSystemService(AUDIO_SERVICE)));
    }

    @Override
    public void onDestroy() {
        // Voice resources are released before the lifecycle is torn down by super.onDestroy.
        VoiceManager.getInstance().release();
        Logger.debug(TAG, "onDestroy");
        super.onDestroy();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Logger.debug(TAG, "onStartCommand");
        // A null intent or one with no action returns START_NOT_STICKY without calling super, so
        // such a start asks the system not to recreate the service if it is killed.
        if (intent == null || StringUtils.isEmpty(intent.getAction())) {
            return START_NOT_STICKY;
        }

        String action = intent.getAction();

        // Unknown actions match no case and fall through to the super call.
        switch (action) {
            case "inventory.voice.ACTION_START":
                Logger.debug(TAG, "Action INVENTORY_VOICE_ACTION_START");
                // Locations and voice options are reloaded on every start action, so later changes
                // in the database or store settings reach the session.
                session.getConfig().setLocations(DatabaseManager.getInstance().getLocations());
                session.getConfig().setVoiceOptions(SessionManager.getInstance().getStoreSettings().getVoiceOptions());
                viewModel = new InventoryStateViewModel();
                Observer<InventoryState> observer = new Observer<InventoryState>() {
                    @Override
                    public void onChanged(final InventoryState state) {
                        // The voice setting is read on each change, so turning voice off stops
                        // session updates while the observer stays attached.
                        if (SessionManager.getInstance().getStoreSettings().isVoiceEnabled()) {
                            session.updateState(state, SessionManager.getProgress().getCurrentLocation());
                        }
                    }
                };
                // Observing with this service as lifecycle owner lets LiveData drop the observer
                // when the service is destroyed.
                viewModel.getInventoryState().observe(this, observer);
                break;
            case "inventory.voice.ACTION_CANCEL":
                Logger.debug(TAG, "Action INVENTORY_VOICE_ACTION_CANCEL");
                lastIntent = null;
                VoiceManager.getInstance().interrupt();
                break;
        }
        // For handled actions, super decides the returned restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * onlyIfRecognizing is passed through to VoiceManager unchanged.
     */
    public void speakPrompt(String text, boolean onlyIfRecognizing) {
        VoiceManager.getInstance().speak(text, onlyIfRecognizing);
    }

    public Intent getLastIntent() {
        return lastIntent;
    }

    /**
     * Forwards conversation events as broadcasts and tracking events.
     */
    private class VoiceListener implements ConversationListener {

        /**
         * Both prompt callbacks share the ACTION_STARTED action; receivers tell them apart by
         * whether the product extra is present.
         */
        @Override
        public void onPromptStarted(String prompt, int position) {
            final Intent intent = new Intent("inventory.voice.ACTION_STARTED");
            intent.putExtra("inventory.voice.prompt", prompt);
            intent.putExtra("inventory.voice.position", position);
            broadcast(intent);
        }

        @Override
        public void onProductPromptStarted(String prompt, Inventory product, int position) {
            final Intent intent = new Intent("inventory.voice.ACTION_STARTED");
            // The product extra is added only when non-null, so receivers must cope with it
            // missing.
            if (product != null) {
                intent.putExtra("inventory.focused.product", product);
            }
            intent.putExtra("inventory.voice.prompt", prompt);
            intent.putExtra("inventory.voice.position", position);
            broadcast(intent);
        }

        @Override
        public void onLocationNotRecognized(List<String> userTexts) {
            // A null location with false records a failed location match; userTexts is logged as
            // its toString, or null when absent.
            EventTracker.track(EventFactory.locationEvent(null, userTexts != null ? userTexts.toString() : null,
                    VoiceManager.getInstance().getRecognizerInfo(), false));
        }

        @Override
        public void onInventoryNotRecognized(Inventory product, List<String> userTexts) {
            EventTracker.track(EventFactory.inventoryEvent(userTexts != null ? userTexts.toString() : null,
                    VoiceManager.getInstance().getRecognizerInfo(), false, product, session.getCurrentLocation()));
        }

        @Override
        public void onInventoryUpdated(Inventory updatedProduct, List<String> userTexts) {
            // The event is tracked before the database write, so it is recorded even if the update
            // fails.
            EventTracker.track(EventFactory.inventoryEvent(userTexts != null ? userTexts.toString() : null,
                    VoiceManager.getInstance().getRecognizerInfo(), true, updatedProduct, session.getCurrentLocation()));
            DatabaseManager.getInstance().updateInventory(updatedProduct);
        }

        @Override
        public void onLocationEntered(LocationEntry locationEntered, List<String> userTexts, Inventory updatedProduct) {
            // Unlike the recognized or not-recognized events, this one carries session info, not
            // recognizer info.
            EventTracker.track(EventFactory.locationEntryEvent(locationEntered, userTexts.toString(),
                    session.getSessionInfo(), updatedProduct));
        }

        @Override
        public void onLocationRecognized(InventoryLocation locationEntered, List<String> userTexts) {
            EventTracker.track(EventFactory.locationEvent(locationEntered, userTexts != null ? userTexts.toString() : null,
                    VoiceManager.getInstance().getRecognizerInfo(), true));
        }

        @Override
        public void onFinished(Transcript transcript, boolean previouslyModified) {
            handleFinish(transcript, null);
        }

        @Override
        public void onProductFinished(Transcript transcript, boolean previouslyModified, Inventory product) {
            handleFinish(transcript, product);
        }

        /**
         * A positive pending quantity wins and is reset to 0, so it applies to one transcript
         * only. Example: pending 3 sets quantity 3 and clears it; the next finish with pending 0
         * gets the configured default.
         */
        private void handleFinish(Transcript transcript, Inventory product) {
            EventTracker.track(EventFactory.transcriptEvent(transcript, product));
            if (session.getConfig().getPendingQuantity() > 0) {
                transcript.setQuantity(session.getConfig().getPendingQuantity());
                session.getConfig().setPendingQuantity(0);
            } else {
                transcript.setQuantity(AppConfig.getInventoryConfig().getDefaultQuantity());
            }
        }

        @Override
        public void onQuantityEntered(QuantityEntry quantityEntered, List<String> userTexts) {
            EventTracker.track(EventFactory.quantityEntryEvent(quantityEntered, userTexts.toString(),
                    session.getSessionInfo()));
        }

        @Override
        public void onLocationStateChanged(InventoryLocation focusedLocation, int holdingState) {
            // Copies the session's focused-location state into shared progress for other screens
            // to read.
            SessionManager.getProgress().setLocationState(focusedLocation, holdingState);
        }

        /**
         * Both waiting broadcasts carry only the position, under the same key as the prompt
         * broadcasts.
         */
        @Override
        public void onWaitingForLocation(int position) {
            final Intent intent = new Intent("inventory.voice.ACTION_WAITING_FOR_LOCATION");
            intent.putExtra("inventory.voice.position", position);
            broadcast(intent);
        }

        @Override
        public void onWaitingForQuantity(int position) {
            final Intent intent = new Intent("inventory.voice.ACTION_WAITING_FOR_QUANTITY");
            intent.putExtra("inventory.voice.position", position);
            broadcast(intent);
        }

        @Override
        public void onStopped() {
            broadcast(new Intent("inventory.voice.ACTION_STOPPED"));
        }

        @Override
        public void onTimedOut() {
            broadcast(new Intent("inventory.voice.ACTION_TIMED_OUT"));
        }

        @Override
        public void onShowHelp() {
            // With no current location the user is still choosing one, so location help is shown;
            // otherwise inventory help.
            String hintStr = session.getConfig().getCurrentLocation() == null
                    ? getString(R.string.help_location) :
                    getString(R.string.help_inventory);
            final Intent intent = new Intent("inventory.voice.ACTION_SHOW_HELP");
            intent.putExtra("inventory.voice.hints", hintStr);
            broadcast(intent);
        }

        @Override
        public void onLocationCompleted(String locationName) {
            // Carries the completed location's name so receivers can report which location is
            // done.
            final Intent intent = new Intent("inventory.voice.ACTION_INVENTORY_COMPLETED");
            intent.putExtra("inventory.voice.location", locationName);
            broadcast(intent);
        }

        @Override
        public void onPartialResult(String result) {
            final Intent intent = new Intent("inventory.voice.ACTION_PARTIAL_RESULT");
            intent.putExtra("inventory.voice.partial.result", result);
            broadcast(intent);
        }

        @Override
        public void onInactive() {
            // Progress, not a broadcast, carries the inactive state.
            SessionManager.getProgress().setVoiceActive(false);
        }

        // Sends the broadcast and keeps a copy as the last sent intent
        private void broadcast(Intent i) {
            sendBroadcast(i);
            lastIntent = new Intent(i);
        }
    }

    /**
     * Hands back the service object directly, so it serves only clients in the same process.
     */
    public class LocalBinder extends Binder {
        public ConversationService getService() {
            // Return this instance so clients can call public methods
            return ConversationService.this;
        }
    }
}
