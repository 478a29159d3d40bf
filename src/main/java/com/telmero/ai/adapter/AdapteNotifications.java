package com.telmero.ai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmero.ai.R;
import com.telmero.ai.realm.table.NotificationRealm;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists NotificationRealm rows, showing each row's message and date. Taps are forwarded to an
 * optional listener along with the row and its position.
 */
public class AdapteNotifications extends RecyclerView.Adapter<AdapteNotifications.ViewHolder> {

    private List<NotificationRealm> items = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;
    private Context ctx;
    public interface OnItemClickListener {
        void onItemClick(View view, NotificationRealm item, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public AdapteNotifications(Context context, List<NotificationRealm> items) {
        // Keeps the caller's list itself and replaces the empty default. Passing null makes
        // getItemCount throw.
        this.items = items;
        ctx = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The position captured here is the one passed to the listener. It stays stale until this
        // row is bound again.
        final NotificationRealm notification = items.get(position);
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.tv_message.setText(notification.getMessage());
        holder.tv_date.setText(notification.getDate());

        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No listener is set by default. Taps are ignored until setOnItemClickListener is
                // called.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, notification, position);
                }
            }
        });
    }



    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_message;
        public TextView tv_date;
        public LinearLayout lyt_parent;

        public ViewHolder(View v) {
            super(v);
            // The message text goes into the view whose id is tv_address.
            tv_message = v.findViewById(R.id.tv_address);
            tv_date = v.findViewById(R.id.textView_date);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }


}
