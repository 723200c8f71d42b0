/*
 * Shows Notification items in notification_item rows. NotificationViewHolder binds each one with
 * its position and the shared NotificationViewHolderListener. The list starts empty and is
 * replaced as a whole through setNotifications.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Notification;
import com.lannedor.mbank.interfaces.NotificationViewHolderListener;
import com.lannedor.mbank.view.view_holder.NotificationViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NotificationRecyclerAdapter extends RecyclerView.Adapter<NotificationViewHolder> {

    private LayoutInflater layoutInflater;
    private List<Notification> notifications;
    private Context context;
    private NotificationViewHolderListener notificationViewHolderListener;

    public NotificationRecyclerAdapter(Context context, NotificationViewHolderListener notificationViewHolderListener) {
        this.context = context;
        this.notificationViewHolderListener = notificationViewHolderListener;
        // One inflater is taken from the given context and reused for every row.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        notifications = new ArrayList<>();
    }

    /**
     * Only the reference is stored; the caller must call notifyDataSetChanged. Click positions
     * index this list.
     */
    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotificationViewHolder(context, layoutInflater.inflate(R.layout.notification_item, parent, false), notificationViewHolderListener);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        // The position goes stale if the list changes without a notify call.
        holder.bind(notifications.get(position), position);
    }

    @Override
    public int getItemCount() {
        // Throws if setNotifications was given null; pass an empty list when there are no
        // notifications.
        return notifications.size();
    }
}
