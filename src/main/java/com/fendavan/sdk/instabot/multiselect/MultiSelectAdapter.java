/*
 * Backs a chip list for a multi-select node: items holds every option in its given order, and
 * filteredItems holds the ones now shown, as the same Item objects, so a selection made through
 * either survives filtering. A tap flips an Item's flag, redraws every chip and reports the whole
 * selection in items order. The selection can be read out as strings or preset from strings.
 */
package com.fendavan.sdk.instabot.multiselect;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendavan.sdk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Chips for the options of a multi-select node. A tap toggles a chip; the listener hears the
 * selection after each change. The filter shows the options containing its text, ignoring case,
 * and keeps the selection of hidden ones; limit, when not negative, caps how many show.
 */
public class MultiSelectAdapter extends RecyclerView.Adapter<ViewHolder> {

    public interface OnChangeSelectedItemsListener {
        void onChange(ArrayList<Item> items);
    }

    public static class Item {
        public String text;
        /**
         * Selection lives on the Item rather than by position, since positions shift as the filter
         * changes.
         */
        boolean selected;

        Item(String text) {
            this.text = text;
        }
    }

    public List<Item> items = new ArrayList<>();
    public List<Item> filteredItems = new ArrayList<>();
    /**
     * Example: with limit 3 and 10 matching options, 3 chips show; limit 0 shows none.
     */
    public int limit = -1;

    private final Resources resources;
    private final OnChangeSelectedItemsListener listener;

    public MultiSelectAdapter(String[] items, Resources resources, OnChangeSelectedItemsListener listener) {
        for (String text : items) {
            this.items.add(new Item(text));
        }
        this.filteredItems.addAll(this.items);
        this.resources = resources;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.multiselect_chip, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Item item = filteredItems.get(position);
        holder.text.setText(item.text);
        holder.container.setBackgroundResource(item.selected ? R.drawable.instabot_chip_selected : R.drawable.instabot_chip);
        holder.text.setTextColor(resources.getColor(item.selected ? R.color.instabot_chip_selected_text : R.color.instabot_chip_text));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.selected = !item.selected;
                // Every chip is redrawn; the listener then gets a fresh list of all selected
                // items, hidden ones included.
                notifyDataSetChanged();
                listener.onChange(selectedItems());
            }
        });
    }

    @Override
    public int getItemCount() {
        return limit < 0 ? filteredItems.size() : Math.min(limit, filteredItems.size());
    }

    public void filter(String query) {
        // Both sides are lowercased in the default locale and tested for containment, so "AP"
        // matches "Grape", and an empty query matches every option.
        String lowerQuery = query.toLowerCase(Locale.getDefault());
        filteredItems = new ArrayList<>();
        for (Item item : items) {
            if (item.text.toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                filteredItems.add(item);
            }
        }
    }

    public void resetFilter() {
        filteredItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public String[] getSelectedItems() {
        ArrayList<Item> selected = selectedItems();
        String[] texts = new String[selected.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = selected.get(i).text;
        }
        return texts;
    }

    /**
     * Only sets flags, never clears them, so earlier selections stay; texts that match no option
     * are ignored, and every option with a matching text is selected.
     */
    public void setSelectedItems(String[] texts) {
        for (Item item : items) {
            for (String text : texts) {
                if (item.text.equals(text)) {
                    item.selected = true;
                }
            }
        }
        notifyDataSetChanged();
    }

    private ArrayList<Item> selectedItems() {
        ArrayList<Item> selected = new ArrayList<>();
        for (Item item : items) {
            if (item.selected) {
                selected.add(item);
            }
        }
        return selected;
    }
}
