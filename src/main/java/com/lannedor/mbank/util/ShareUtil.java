package com.lannedor.mbank.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.TimeShowType;

/**
 * Shares a receipt: the screenshot taken by ScreenshotUtil together with a text summary of the
 * transaction set beforehand with setHistory.
 */
public class ShareUtil {
    private static ShareUtil instance;
    private Context context;
    private TransactionHistory history;

    private ShareUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ShareUtil getInstance(Context context) {
        if (instance == null)
            instance = new ShareUtil(context);
        return instance;
    }

    public void setHistory(TransactionHistory history) {
        this.history = history;
    }

    /**
     * Opens the share chooser from the given context. image may be null, then only the text is
     * shared.
     */
    public void share(Context from, Uri image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, getText());
        if (image != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, image);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.util_share_receipt));
        if (!(from instanceof Activity))
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(chooser);
    }

    /**
     * Title, amount, date and reference (or tracking) number, one per line.
     */
    private String getText() {
        if (history == null)
            return "";
        String reference = StringUtil.isNullOrEmptyString(history.getReferenceNumber()) ? history.getTrackId() : history.getReferenceNumber();
        StringBuilder text = new StringBuilder();
        if (!StringUtil.isNullOrEmptyString(history.getTitle()))
            text.append(history.getTitle()).append('\n');
        text.append(StringUtil.getFormatAmount(Math.abs(history.getAmount()))).append('\n')
                .append(TimeUtil.getFormattedTime(history.getDate(), TimeShowType.LONG_DATE_TIME));
        if (!StringUtil.isNullOrEmptyString(reference))
            text.append('\n').append(context.getString(R.string.tracking_id)).append(": ").append(reference);
        return text.toString();
    }
}
