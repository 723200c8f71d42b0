/*
 * Shows one SMS notification. bind builds the body text from the SMS operation and success flag
 * through StringUtil, then styles it: getStatus drives the bold style and the marker, isSuccess
 * the colour. It formats the send time and wires a tap that reports the row position to the
 * listener.
 */
package com.lannedor.mbank.view.view_holder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Notification;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.interfaces.NotificationViewHolderListener;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.view.CustomTextView;

/**
 * Binds an SMS notification row: the operation's result text and send time. Unread rows (status
 * true) are bold with a marker; failed ones are red. A tap reports the row position.
 */
public class NotificationViewHolder extends CustomRecycleViewHolder {
    private View rootView;
    private View newMarker;
    private CustomTextView bodyTextView;
    private CustomTextView dateTextView;
    private NotificationViewHolderListener notificationViewHolderListener;

    public NotificationViewHolder(Context context, View itemView, NotificationViewHolderListener notificationViewHolderListener) {
        super(context, itemView);
        this.notificationViewHolderListener = notificationViewHolderListener;
    }

    @Override
    public void registerWidgets(View root) {
        rootView = root.findViewById(R.id.notification_root_view);
        newMarker = root.findViewById(R.id.notification_new_marker);
        bodyTextView = (CustomTextView) root.findViewById(R.id.notification_body_text_view);
        dateTextView = (CustomTextView) root.findViewById(R.id.notification_date_text_view);
    }

    @Override
    public void bind(Object bindingObject, final int position) {
        Notification notification = (Notification) bindingObject;
        bodyTextView.setText(StringUtil.getSmsNotificationBody(notification.getSmsOperation(), notification.isSuccess(), null));
        // Typeface.create derives from the current typeface, so the custom font is kept and only
        // the bold style switches. Setting NORMAL on read rows resets a recycled row that was
        // bold.
        bodyTextView.setTypeface(Typeface.create(bodyTextView.getTypeface(), notification.getStatus() ? Typeface.BOLD : Typeface.NORMAL));
        bodyTextView.setTextColor(getColor(notification.isSuccess() ? R.color.text_dark : R.color.red));
        dateTextView.setText(TimeUtil.getFormattedTime(notification.getSendTime(), TimeShowType.SHORT_DATE_TIME));
        // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows line up.
        newMarker.setVisibility(notification.getStatus() ? View.VISIBLE : View.INVISIBLE);
        // position is captured from this bind. The listener is null-checked because it may be null
        // and is set only after the base constructor.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notificationViewHolderListener != null)
                    notificationViewHolderListener.onNotificationClick(position);
            }
        });
    }
}
