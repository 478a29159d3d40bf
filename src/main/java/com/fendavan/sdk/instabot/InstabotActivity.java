/*
 * Shows an Instabot chat. It reads a Chat and a conversation id from the launching Intent, builds
 * styles and a RecyclerView of balloons, and passes user actions to an InstabotPresenter, which
 * calls back through the InstabotView methods. Most of those callbacks do not touch views
 * directly. Instead they put UITasks into instabotQueue, and each task acts through current() or
 * the shared adapter, so it still reaches the screen after a recreation. Across a recreation the
 * retained DataFragment carries the pending tasks, the presenter and the adapter, so onCreate
 * takes them back instead of starting the conversation again.
 */
package com.fendavan.sdk.instabot;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.fendavan.sdk.R;
import com.fendavan.sdk.RokoMobi;
import com.fendavan.sdk.http.RokoWebViewActivity;
import com.fendavan.sdk.instabot.balloons.Balloon;
import com.fendavan.sdk.instabot.entities.Chat;
import com.fendavan.sdk.instabot.multiselect.MultiSelectFragment;
import com.fendavan.sdk.rokomobi.AppLifecycle;
import com.fendavan.sdk.rokomobi.RokoLifecycle;
import com.fendavan.sdk.tools.ActivityUtils;

import java.util.regex.Matcher;

public class InstabotActivity extends AppCompatActivity implements InstabotView {

    private static final String TAG = InstabotActivity.class.getSimpleName();

    /**
     * Bundle key written in onSaveInstanceState and read in onRestoreInstanceState, because the
     * multiselect container's visibility is not carried by the retained fragment.
     */
    public static final String IS_MULTISELECT_VISIBLE = "isMultiselectVisible";

    /**
     * Implemented in onCreate and given to the adapter, which passes it on to the text balloon
     * holders it creates.
     */
    public interface OnScrollRequestListener {
        void onScrollRequest();
    }

    /**
     * Kept in a field so that onDestroy can unregister the same instance that onCreate registered.
     */
    private RokoLifecycle.Callback lifecycleCallback;

    private InstabotPresenter presenter;
    private View multiSelectContainer;
    private MultiSelectFragment multiSelectFragment;
    private ImageButton closeButton;
    private RelativeLayout rootView;
    private View freeTextBlock;
    private EditText freeTextInput;
    private DatePicker datePicker;
    private RecyclerView recyclerView;
    private InstabotConversationAdapter adapter;

    /**
     * Holds the UI work requested by presenter callbacks. onSaveInstanceState dumps its pending
     * tasks into dataFragment, onCreate puts them back into a fresh queue after a recreation, and
     * onDestroy shuts it down.
     */
    private InstabotQueue instabotQueue;

    private DataFragment dataFragment;

    private InstabotConversationAdapter.OnActionListener onActionListener;
    private OnScrollRequestListener onScrollRequestListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instabot_layout);

        multiSelectContainer = findViewById(R.id.multiselect_fragment_wrapper);
        multiSelectFragment = (MultiSelectFragment) getFragmentManager().findFragmentById(R.id.multiselect_fragment);
        rootView = findViewById(R.id.instabot);
        freeTextBlock = findViewById(R.id.freeTextBlock);
        recyclerView = findViewById(R.id.chat);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        closeButton = findViewById(R.id.close_button);
        freeTextInput = freeTextBlock.findViewById(R.id.freeTextInput);
        datePicker = findViewById(R.id.datePicker);
        // The picker starts on the first day of the first month of its current year. The listener
        // mirrors every change into freeTextInput as month/day/year, adding 1 because DatePicker
        // months are zero-based, so month index 0 is shown as 1.
        datePicker.init(datePicker.getYear(), 0, 1, new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                freeTextInput.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
            }
        });


        // Falls back to 0 when the launching Intent has no id.
        long conversationId = getIntent().getLongExtra("conversationId", 0);

        Chat chat = (Chat) getIntent().getSerializableExtra("chat");
        // Finishing here returns before the presenter, queue and lifecycle callback exist, which
        // is why onDestroy checks each of them for null.
        if (chat == null) {
            Log.e(TAG, "Can't open Instabot with conversationId: " + conversationId + "\". Intent does not contain instabotData!");
            finish();
            return;
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.forceCloseView();
            }
        });

        InstabotScheme customScheme = (InstabotScheme) getIntent().getSerializableExtra("customScheme");

        InstabotStylesRepository instabotStylesRepository = new InstabotStylesRepository(
            chat.conversation.messageStyle,
            chat.conversation.applicationName,
            customScheme
        );

        // All three sizes come from the shorter screen side. On a 1080 by 1920 display that side
        // is 1080, giving 648, 216, and 648 plus the rich media button height.
        instabotStylesRepository.setLayoutParameters(
                (int) (Math.min(
                        getResources().getDisplayMetrics().widthPixels,
                        getResources().getDisplayMetrics().heightPixels
                ) * 0.6),

                (int) (Math.min(
                        getResources().getDisplayMetrics().widthPixels,
                        getResources().getDisplayMetrics().heightPixels
                ) * 0.2),

                (int) (Math.min(
                        getResources().getDisplayMetrics().widthPixels,
                        getResources().getDisplayMetrics().heightPixels
                ) * 0.6) + (int) getResources().getDimension(R.dimen.rich_media_button_height)
        );

        onActionListener = new InstabotConversationAdapter.OnActionListener() {
            @Override
            public void doActionForPosition(int position) {
                presenter.onCallActionWith(position);
            }
        };

        onScrollRequestListener = new OnScrollRequestListener() {
            @Override
            public void onScrollRequest() {
                // The scroll runs as a queued task with delay 200 rather than at once, and it
                // jumps to the last item without animating.
                instabotQueue.put(new UITask(200) {
                    @Override
                    void execute() {
                        RecyclerView recyclerView = adapter.getRecycler();
                        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                });
            }
        };

        LinearLayoutManager llm = new LinearLayoutManager(this);
        // Stacking from the end keeps the items anchored to the bottom of the list.
        llm.setStackFromEnd(true);
        recyclerView.setLayoutManager(llm);

        instabotQueue = new InstabotQueue();

        FragmentManager fm = getFragmentManager();
        // A fragment under tag "data" exists only when this screen is being recreated. On a fresh
        // start none is found, so new state is built and the fragment is added.
        dataFragment = (DataFragment) fm.findFragmentByTag("data");

        if (dataFragment == null) {
            // add the fragment
            adapter = new InstabotConversationAdapter(instabotStylesRepository, this, onActionListener, onScrollRequestListener);
            adapter.setRecycler(recyclerView);
            recyclerView.setAdapter(adapter);
            presenter = buildPresenter();
            presenter.attachView(this);
            // Only a fresh start asks the presenter to start the conversation.
            presenter.initConversation(conversationId, chat.objectId);
            dataFragment = new DataFragment();
            fm.beginTransaction().add(dataFragment, "data").commit();
        } else {
            // the fragment exists, restore the retained state
            instabotQueue.put(dataFragment.getTaskList());
            adapter = dataFragment.getAdapter();
            // The retained adapter still points at the destroyed RecyclerView, activity and
            // listeners until it is rebound here.
            adapter.setRecycler(recyclerView);
            adapter.setActivity(this, onActionListener, onScrollRequestListener);
            recyclerView.setAdapter(adapter);
            presenter = dataFragment.getPresenter();
            presenter.attachView(this);
            // A restored presenter keeps its conversation state, so it is only asked to check the
            // free input again.
            presenter.checkFreeInput();
        }

        instabotStylesRepository.getStyle("background").applyTo(rootView);
        instabotStylesRepository.getStyle("multiselect").applyTo(multiSelectFragment.getView());
        instabotStylesRepository.getStyle("close_button").applyTo(closeButton);

        lifecycleCallback = new RokoLifecycle.Callback() {
            // The start time is set when the callback is created and reset on every return to the
            // foreground. Each move to the background then reports a session measured from the
            // latest start.
            private long sessionStartTime = System.nanoTime();
            @Override
            public void appForeground() {
                sessionStartTime = System.nanoTime();
            }
            @Override
            public void appBackground() {
                InstabotLogger.fireSessionEndEvent(chat.objectId, conversationId, sessionStartTime);
            }
        };
        // Registered once per created activity and removed in onDestroy, so a destroyed screen
        // stops reporting session ends.
        AppLifecycle.addListener(lifecycleCallback);

        // Sending hides the container before the presenter receives the chosen items.
        multiSelectFragment.setOnSendListener(new MultiSelectFragment.OnSendListener() {
            @Override
            public void onSend(String[] items) {
                multiSelectContainer.setVisibility(View.GONE);
                presenter.onSelectOptions(items);
            }
        });
    }

    /**
     * A subclass can override this to supply another presenter. It is called only on a fresh
     * start, since a recreated screen reuses the retained presenter.
     */
    protected InstabotPresenter buildPresenter() {
        return new InstabotPresenterImpl();
    }

    /**
     * Called through a queued task on current(). It configures the block for the node's field
     * type, attaches a new send handler that captures this tree, and scrolls to the end.
     */
    private void showFreeTextInputBlock(final InstabotResponse.Data.ConversationTree tree) {
        freeTextBlock.setVisibility(View.VISIBLE);

        // A "dateTime" field uses the picker and disables typing. An "integer" field gets a
        // numeric keyboard. Any other or missing field type gets a plain text keyboard.
        boolean isDateInputType = tree.customProperty != null && tree.customProperty.fieldType != null && "dateTime".equals(tree.customProperty.fieldType);
        if (isDateInputType) {
            datePicker.setVisibility(View.VISIBLE);
            freeTextInput.setEnabled(false);
            // Pre-fills the field from the picker's current value, because the picker's listener
            // only fires when the date changes.
            freeTextInput.setText((datePicker.getMonth() + 1) + "/" + datePicker.getDayOfMonth() + "/" + datePicker.getYear());
        } else {
            boolean isNumberInputType = tree.customProperty != null && tree.customProperty.fieldType != null && "integer".equals(tree.customProperty.fieldType);
            if (isNumberInputType) {
                // setRawInputType changes only the keyboard class, not how the typed text is
                // displayed.
                freeTextInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                freeTextInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
            }
        }
        freeTextBlock.findViewById(R.id.freeTextSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = freeTextInput.getText().toString();
                // Empty input is ignored. Without a valueFormat any text is accepted. With one,
                // the checks run in order: an email anywhere in the text (not for a phoneNumber
                // format), then a phone number.
                // Failing both, "resend" shows the error and keeps the block open, and "continue"
                // shows it and accepts the raw text. Any other actionOnValidationError does
                // nothing.
                if (!text.isEmpty()) {
                    if (!hasValueFormat()) {
                        acceptAnswer(text);
                    } else if (!"phoneNumber".equals(tree.customProperty.valueFormat) && containsEmail(text)) {
                        // Only the first address found is sent, not the surrounding text.
                        acceptAnswer(getFirstEmail(text));
                    } else if (isValidPhoneNumber(text)) {
                        acceptAnswer(text);
                    } else if ("resend".equals(tree.actionOnValidationError)) {
                        showValidationErrorMessage();
                    } else if ("continue".equals(tree.actionOnValidationError)) {
                        showValidationErrorMessage();
                        acceptAnswer(text);
                    }
                }
            }

            // Resets the block to its default state, including re-enabling input that date mode
            // disabled, and hides the keyboard. It then stores the answer as the first action's
            // buttonText and triggers position 0, which reaches presenter.onCallActionWith(0). The
            // tree must have at least one action.
            private void acceptAnswer(String text) {
                freeTextInput.setText("");
                freeTextBlock.setVisibility(View.GONE);
                datePicker.setVisibility(View.GONE);
                freeTextInput.setEnabled(true);
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(freeTextBlock.getWindowToken(), 0);
                InstabotResponse.Data.ConversationTree.Action action = tree.actions.get(0);
                action.buttonText = text;
                onActionListener.doActionForPosition(0);
            }

            private void showValidationErrorMessage() {
                if (tree.validationErrorMessage != null) {
                    presenter.showError(tree.validationErrorMessage);
                }
            }

            private boolean hasValueFormat() {
                return tree.customProperty != null && tree.customProperty.valueFormat != null;
            }

            private boolean containsEmail(final String value) {
                Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(value);
                return matcher.find();
            }

            private String getFirstEmail(final String value) {
                Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(value);
                // This is only reached after containsEmail found a match. Re-running find on a new
                // matcher therefore always gives group() a match to return.
                matcher.find();
                return matcher.group();
            }

            private boolean isValidPhoneNumber(final String value) {
                // Accepts ten digits with optional hyphens after the third and sixth, so
                // "123-456-7890" and "1234567890" pass but "123 456 7890" fails.
                String phoneRegex = "^[0-9]{3}-?[0-9]{3}-?[0-9]{4}$";
                return tree.customProperty != null && "phoneNumber".equals(tree.customProperty.valueFormat) && value.matches(phoneRegex);
            }
        });

        // Date mode skips focus and the keyboard because the field is disabled and filled from the
        // picker.
        if (!isDateInputType) {
            freeTextInput.requestFocus();
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(freeTextInput, 0);
        }

        // The scroll is posted 100 ms later instead of running inside this call, which changes the
        // block's and picker's visibility.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        }, 100);
    }

    /**
     * The activity now showing the conversation. Queued tasks outlive a recreation, and the
     * retained DataFragment moves to the new activity, so they act through it rather than on the
     * instance that queued them; before it is attached, and after the screen is gone, this one.
     */
    private InstabotActivity current() {
        return dataFragment.getActivity() != null ? (InstabotActivity) dataFragment.getActivity() : this;
    }

    private void scrollToBottom() {
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public void showAppPage(String parameters) {
        // Opens the screen whose intent action is configured in the SDK settings, passing the
        // parameters string, and then closes the chat.
        Intent intent = new Intent(RokoMobi.getSettings().getInstabotActivity());
        intent.putExtra("parameters", parameters);
        ActivityUtils.safeStartActivity(this, intent);
        finish();
    }

    @Override
    public void openMailLink(String url) {
        // ACTION_SENDTO with the parsed URL as data goes to a mail app, and the chat closes after
        // it starts.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(url));
        ActivityUtils.safeStartActivity(this, intent);
        finish();
    }

    @Override
    public void openHttpLink(String url) {
        Intent intent = new Intent(this, RokoWebViewActivity.class);
        intent.putExtra(RokoWebViewActivity.URL, url);
        ActivityUtils.safeStartActivity(this, intent);
        finish();
    }

    @Override
    public void close() {
        closeWithDelay(0);
    }

    @Override
    public void closeWithDelay(long delay) {
        // The finish is queued and applied to current(). A close requested before a recreation
        // therefore finishes the new screen rather than the destroyed one.
        instabotQueue.put(new UITask(delay) {
            @Override
            void execute() {
                current().finish();
            }
        });
    }

    @Override
    public void forceClose() {
        // Unlike close, this skips the queue and finishes this instance immediately.
        finish();
    }

    @Override
    public void showMultiSelect(final String[] options) {
        // Queued with delay 1000. It shows the container and fills it on whichever activity is
        // current when it runs.
        instabotQueue.put(new UITask(1000) {
            @Override
            void execute() {
                current().multiSelectContainer.setVisibility(View.VISIBLE);
                current().multiSelectFragment.setItems(options);
            }
        });
    }

    @Override
    public void showFreeTextInput(InstabotResponse.Data.ConversationTree tree) {
        showFreeTextInputWithDelay(0, tree);
    }

    @Override
    public void showFreeTextInputWithDelay(final long delay, final InstabotResponse.Data.ConversationTree tree) {
        instabotQueue.put(new UITask(delay) {
            @Override
            void execute() {
                current().showFreeTextInputBlock(tree);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Each of these may still be null if onCreate returned early for a missing chat.
        if (instabotQueue != null) {
            instabotQueue.shutdown();
        }
        if (presenter != null) {
            presenter.detachView();
        }
        if (lifecycleCallback != null) {
            AppLifecycle.removeListener(lifecycleCallback);
        }
        super.onDestroy();
    }

    @Override
    public void showBalloons(Balloon... balloons) {
        showBalloonsWithDelay(0, balloons);
    }

    @Override
    public void showBalloonsWithDelay(final long delay, Balloon... balloons) {
        instabotQueue.put(new AddBalloonsTask(delay, balloons));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves pending tasks, the presenter and the adapter into the retained fragment. This is
        // what the else branch of onCreate reads back on recreation.
        dataFragment.setTaskList(instabotQueue.dump());
        dataFragment.setPresenter(presenter);
        dataFragment.setAdapter(adapter);

        outState.putBoolean(IS_MULTISELECT_VISIBLE, (multiSelectContainer.getVisibility() == View.VISIBLE));

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.getBoolean(IS_MULTISELECT_VISIBLE)) {
            multiSelectContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the presenter, just like the close button, instead of the default
        // finish.
        presenter.forceCloseView();
    }

    /**
     * Balloons go through the queue so that they appear in order with the other queued UI work.
     * The adapter it uses is the retained one shared by all instances, so a task queued before a
     * recreation still reaches the current list.
     */
    class AddBalloonsTask extends UITask {

        Balloon[] balloons;

        AddBalloonsTask(Balloon[] balloons) {
            this.balloons = balloons;
        }

        AddBalloonsTask(long delay, Balloon[] balloons) {
            super(delay);
            this.balloons = balloons;
        }

        @Override
        void execute() {
            // addItems notifies the inserted range, and the smooth scroll is posted so that it
            // runs after the RecyclerView has handled that insert.
            adapter.addItems(balloons);
            // smoothly scroll to bottom
            final RecyclerView recyclerView = adapter.getRecycler();
            if (recyclerView != null) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    }
                });
            }
        }
    }
}
