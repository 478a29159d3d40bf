/*
 * Shows a searchable list of selectable chips with a send button. Text typed in the search field
 * filters the adapter, and each selection change enables or disables the send button. Focusing the
 * search field collapses the list into one horizontal row cut to what fits, with a more button;
 * losing focus, hiding the keyboard or tapping more expands it back into a three-row horizontal
 * grid. Sending hands the selected strings to the listener, then clears the search and, after a
 * short delay, resets the filter and the button. The view must exist before setItems is called,
 * and filter, items and selection are saved to and restored from the state bundle.
 */
package com.fendavan.sdk.instabot.multiselect;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendavan.sdk.R;
import com.fendavan.sdk.internal.AbstractTextWatcher;

import java.util.ArrayList;

public class MultiSelectFragment extends Fragment {

    private SearchEditText searchField;
    private MultiSelectAdapter adapter;
    private RecyclerView multiSelect;
    private ImageView sendButton;
    private OnSendListener onSendListener;
    private boolean sendButtonEnabled;
    /**
     * Set after the clear button empties the search field, so that the next focus change is
     * ignored once instead of collapsing or expanding the list.
     */
    private boolean clearedByButton;
    private View moreButton;
    private ImageView clearButton;

    /**
     * Tells afterTextChanged whether the row limit must be measured again for the new filter.
     */
    private Mode mode = Mode.EXPANDED;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup wrapper, Bundle state) {
        RelativeLayout container = (RelativeLayout) inflater.inflate(R.layout.multiselect_layout, wrapper, false);
        multiSelect = container.findViewById(R.id.multiselect);
        sendButton = container.findViewById(R.id.send_button);
        searchField = container.findViewById(R.id.search_bar);
        clearButton = container.findViewById(R.id.clear_button);
        moreButton = container.findViewById(R.id.more_button);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchField.setText("");
                clearedByButton = true;//focus handler reacts on this flag
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expand();
            }
        });
        searchField.addTextChangedListener(new AbstractTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                adapter.filter(s.toString());

                // In collapsed mode collapse() runs again, because the number of chips that fit in
                // the row changes with the filtered set; expanded mode only refreshes the list.
                if (mode == Mode.COLLAPSED) {
                    collapse();
                } else {
                    adapter.notifyDataSetChanged();
                    if (adapter.limit >= adapter.filteredItems.size())
                        moreButton.setVisibility(View.GONE);
                    else if (mode == Mode.COLLAPSED) {
                        moreButton.setVisibility(View.VISIBLE);
                    }
                }

                if (TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // One focus change after a clear-button tap is swallowed and the flag is reset, so
                // clearing keeps the current layout.
                if (clearedByButton) {
                    clearedByButton = false;
                } else {
                    if (hasFocus)
                        collapse();
                    else
                        expand();
                }
            }
        });

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends only when at least one item is selected. Returning true consumes every
                // editor action, including actions other than send.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (sendButtonEnabled) {
                        send();
                    }
                }
                return true;
            }
        });

        searchField.setOnHideKeyboardListener(new SearchEditText.OnHideKeyboardListener() {
            @Override
            public void onHideKeyboard() {
                expand();
            }
        });

        // Starts with no items until setItems replaces the adapter; the listener keeps
        // sendButtonEnabled in step with whether any item is selected.
        adapter = new MultiSelectAdapter(new String[0], getResources(), new MultiSelectAdapter.OnChangeSelectedItemsListener() {
            @Override
            public void onChange(ArrayList<MultiSelectAdapter.Item> items) {
                sendButtonEnabled = items.size() > 0;
                changeStateOfSendButton(sendButtonEnabled);
            }
        });
        multiSelect.setAdapter(adapter);
        // Three rows that scroll horizontally; expand() rebuilds the same layout.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        multiSelect.setLayoutManager(layoutManager);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendButtonEnabled)
                    send();
            }
        });

        return container;
    }

    /**
     * Stores the flag that the send paths check and swaps the arrow icon to match it.
     */
    private void changeStateOfSendButton(boolean enabled) {
        this.sendButtonEnabled = enabled;

        if (enabled)
            sendButton.setImageResource(R.drawable.arrow);
        else
            sendButton.setImageResource(R.drawable.arrow_disabled);
    }

    /**
     * Builds a new adapter on every call, so an earlier selection and filter are dropped;
     * multiSelect must already be set by onCreateView.
     */
    public void setItems(String[] items) {
        adapter = new MultiSelectAdapter(items, getResources(), new MultiSelectAdapter.OnChangeSelectedItemsListener() {
            @Override
            public void onChange(ArrayList<MultiSelectAdapter.Item> items) {
                sendButtonEnabled = items.size() > 0;
                changeStateOfSendButton(sendButtonEnabled);
            }
        });
        multiSelect.setAdapter(adapter);
    }

    public void setOnSendListener(OnSendListener onSendListener) {
        this.onSendListener = onSendListener;
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // The keys "filter", "items" and "selectedItems" must match the keys read in
        // onViewStateRestored.
        state.putString("filter", searchField.getText().toString());

        // Copies the text of every adapter item rather than only the filtered ones, so the full
        // list is rebuilt on restore.
        String[] items = new String[adapter.items.size()];

        for (int i = 0; i < adapter.items.size(); i++) {
            items[i] = adapter.items.get(i).text;
        }
        state.putStringArray("items", items);

        state.putStringArray("selectedItems", adapter.getSelectedItems());

        super.onSaveInstanceState(state);
    }

    @Override
    public void onViewStateRestored(Bundle state) {
        super.onViewStateRestored(state);

        // State is null on first creation; nothing is then restored and the send button keeps its
        // state.
        if (state != null) {
            final String [] restoreItems = state.getStringArray("items");
            if (restoreItems != null && restoreItems.length > 0) {
                setItems(restoreItems);
                // The filter is applied after setItems because setItems creates a fresh adapter.
                // The send button is then set from whether any selection was saved.
                adapter.filter(state.getString("filter", ""));

                final String[] selectedItems = state.getStringArray("selectedItems");
                if (selectedItems != null && selectedItems.length > 0) {
                    adapter.setSelectedItems(selectedItems);
                    changeStateOfSendButton(true);
                } else {
                    changeStateOfSendButton(false);
                }
            } else {
                changeStateOfSendButton(false);
            }
        }
    }

    /**
     * The listener is optional; reset runs whether or not one is set.
     */
    public void send() {
        if (onSendListener != null)
            onSendListener.onSend(adapter.getSelectedItems());
        reset();
    }

    /**
     * Counts how many laid-out children fit in the width minus the left padding. Example: width
     * 500, padding 20 and children 200, 150 and 180 wide leave 280, then 130, then -50, so the
     * limit is 2. The result is at least 1, but no more than the filtered count, so it is 0 when
     * no items match.
     */
    private int calculateLimit() {
        int limit = 0;
        int widthLeft = multiSelect.getWidth() - multiSelect.getPaddingLeft();
        for (int i = 0; i < multiSelect.getChildCount(); i++) {
            // Only children already laid out are counted, so a layout pass must have run first;
            // collapse() calls this from a posted runnable for that reason.
            widthLeft -= multiSelect.getLayoutManager().getChildAt(i).getWidth();
            if (widthLeft < 0)
                break;
            ++limit;
        }
        return Math.min(Math.max(limit, 1), adapter.filteredItems.size());
    }

    private void expand() {
        mode = Mode.EXPANDED;
        adapter.limit = -1;
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        multiSelect.setLayoutManager(layoutManager);
        adapter.notifyDataSetChanged();
        // Hides the soft keyboard and moves focus to the list, so the search field loses focus.
        InputMethodManager imm = (InputMethodManager) multiSelect.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);

        multiSelect.requestFocus();
        // After 100 ms the list is refreshed again and made visible, and the more button is
        // hidden.
        multiSelect.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                multiSelect.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.GONE);
            }
        },100);

    }

    /**
     * Switches to a single horizontal row and measures it in a posted runnable, after the row has
     * been laid out. The adapter is refreshed only when the limit changed, and a second posted
     * pass sets the more button after that refresh. The mode is set at once, before any posted
     * work runs.
     */
    private void collapse() {
        // Compares the old limit before resetting it: after expand() the limit is -1, so with any
        // filtered items the more button is shown.
        if (adapter.limit < adapter.filteredItems.size())
            moreButton.setVisibility(View.VISIBLE);
        adapter.limit = -1;
        multiSelect.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        multiSelect.post(new Runnable() {
            @Override
            public void run() {
                final int limit = calculateLimit();
                if (adapter.limit != limit) {
                    adapter.limit = limit;
                    adapter.notifyDataSetChanged();
                    multiSelect.post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: a limit of 2 with 5 filtered items shows the more button; a
                            // limit of 5 hides it.
                            if (adapter.limit >= adapter.filteredItems.size())
                                moreButton.setVisibility(View.GONE);
                            else
                                moreButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
        mode = Mode.COLLAPSED;
    }

    private void reset() {
        // Clearing the text triggers afterTextChanged at once; the filter reset, disabled icon and
        // expand follow 100 ms later.
        searchField.setText("");
        multiSelect.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.resetFilter();
                sendButton.setImageResource(R.drawable.arrow_disabled);
                sendButtonEnabled = false;
                expand();
            }
        }, 100);
    }

    /**
     * Receives the texts of the selected items each time send() runs.
     */
    public interface OnSendListener {
        void onSend(String[] items);
    }

    private enum Mode {
        COLLAPSED,
        EXPANDED
    }
}
