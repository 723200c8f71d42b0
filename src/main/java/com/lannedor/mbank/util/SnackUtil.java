/*
 * Every public method picks a string resource and a SnackType, then passes everything to show.
 * show finds a view to attach to, falls back to a Toast when no Snackbar can be built, and
 * otherwise styles the bar with the SnackType colour from getColor, the app typeface and the font
 * size setting. Action buttons come from openFragment, which wraps a FragmentCommandListener so
 * that a tap asks the host to open a page by integer id. No state is kept between calls.
 */
package com.lannedor.mbank.util;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.telephony.SmsManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.enums.FontSize;
import com.lannedor.mbank.enums.FontType;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.interfaces.FragmentCommandListener;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Snackbars coloured by SnackType, in the app font scaled by the font size setting. duration is
 * a Snackbar constant (LENGTH_LONG 0, LENGTH_SHORT -1) or a time in ms. When there is no view to
 * attach to (a null view and a context that is not an Activity, or a view with no suitable
 * parent) the message is shown as a Toast.
 */
public class SnackUtil {
    /**
     * Page ids that the action buttons hand to FragmentCommandListener.openFragment.
     */
    private static final int REGISTER_FRAGMENT = 1005;
    private static final int SETTING_FRAGMENT = 1012;

    public static void makeSnackBar(Context context, View view, int duration, SnackType snackType, String msg) {
        show(context, view, duration, snackType, msg, null, null);
    }

    public static void makeRegisterNotCompleteSnackBar(Context context, View view, View.OnClickListener listener) {
        show(context, view, Snackbar.LENGTH_LONG, SnackType.WARNING, context.getString(R.string.util_register_not_complete),
                context.getString(R.string.util_complete_register), listener);
    }

    /**
     * The action opens the registration page when the context is a FragmentCommandListener (the
     * app's activities are).
     */
    public static void makeRegisterNotCompleteSnackBar(Context context, View view) {
        // The cast gives the ternary the type FragmentCommandListener, so a null still selects the
        // overload below rather than the OnClickListener one.
        makeRegisterNotCompleteSnackBar(context, view, context instanceof FragmentCommandListener ? (FragmentCommandListener) context : null);
    }

    public static void makeRegisterNotCompleteSnackBar(Context context, View view, FragmentCommandListener fragmentCommandListener) {
        // With no listener, openFragment returns null, and show then leaves out the action button
        // even though the action text is passed.
        makeRegisterNotCompleteSnackBar(context, view, openFragment(fragmentCommandListener, REGISTER_FRAGMENT));
    }

    /**
     * Time-outs, other connection failures and anything else get their own message.
     */
    public static void makeNetworkErrorSnackBar(Context context, View view, Throwable throwable) {
        // SocketTimeoutException is a subclass of IOException, so it must be tested first or
        // time-outs would get the connection message. A null throwable fails both checks and gets
        // fail_response_from_server.
        int message = throwable instanceof SocketTimeoutException ? R.string.time_out_exception
                : throwable instanceof IOException ? R.string.connection_error : R.string.fail_response_from_server;
        makeSnackBar(context, view, Snackbar.LENGTH_LONG, SnackType.ERROR, context.getString(message));
    }

    public static void makeNetworkDisconnectSnackBar(Context context, View view) {
        makeSnackBar(context, view, Snackbar.LENGTH_LONG, SnackType.ERROR, context.getString(R.string.util_no_internet));
    }

    public static void makeResultSnackBar(Context context, View view, String msg) {
        makeSnackBar(context, view, Snackbar.LENGTH_LONG, SnackType.NORMAL, msg);
    }

    /**
     * The action opens the settings page when the context is a FragmentCommandListener.
     */
    public static void makeSetAppPasswordSnackBar(Context context, View view) {
        View.OnClickListener listener = openFragment(context instanceof FragmentCommandListener ? (FragmentCommandListener) context : null, SETTING_FRAGMENT);
        // Without a listener the action text is also null, so the warning shows with no button.
        show(context, view, Snackbar.LENGTH_LONG, SnackType.WARNING, context.getString(R.string.set_app_password_warning),
                listener == null ? null : context.getString(R.string.util_settings), listener);
    }

    /**
     * errorCode is an SmsManager.RESULT_ERROR_ code; 3 is also what callers pass when the message
     * could not be encrypted.
     */
    public static void makeSmsNotSentSnackBar(Context context, View view, int errorCode) {
        int message;
        // Codes 2, 3 and 4 get their own text; generic failure (1) and any other code fall to the
        // default message.
        switch (errorCode) {
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                message = R.string.util_sms_not_sent_radio_off;
                break;
            case SmsManager.RESULT_ERROR_NULL_PDU:
                message = R.string.util_sms_not_encrypted;
                break;
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                message = R.string.util_sms_not_sent_no_service;
                break;
            default:
                message = R.string.util_sms_not_sent;
        }
        makeSnackBar(context, view, Snackbar.LENGTH_LONG, SnackType.ERROR, context.getString(message));
    }

    public static void makeSmsOverloadSnackBar(Context context, View view) {
        makeSnackBar(context, view, Snackbar.LENGTH_LONG, SnackType.ERROR, context.getString(R.string.util_sms_overload));
    }

    /**
     * The returned listener keeps the page id; null in gives null out, so callers can drop the
     * action.
     */
    private static View.OnClickListener openFragment(final FragmentCommandListener listener, final int fragment) {
        if (listener == null)
            return null;
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openFragment(fragment);
            }
        };
    }

    private static void show(Context context, View view, int duration, SnackType snackType, String msg,
                                 String action, View.OnClickListener listener) {
        // With no view given, the activity's content frame is used as the anchor.
        if (view == null && context instanceof Activity)
            view = ((Activity) context).findViewById(android.R.id.content);
        Snackbar snackbar = null;
        if (view != null) {
            // Snackbar.make throws IllegalArgumentException when it finds no suitable parent above
            // the view; snackbar is then null and the Toast below is used. A null msg becomes ""
            // for the Snackbar only.
            try {
                snackbar = Snackbar.make(view, msg == null ? "" : msg, duration);
            } catch (IllegalArgumentException noParent) {
                snackbar = null;
            }
        }
        if (snackbar == null) {
            // Only LENGTH_SHORT maps to a short Toast. LENGTH_LONG, LENGTH_INDEFINITE and a time
            // such as 3000 ms all show as Toast.LENGTH_LONG. A null context falls back to the
            // application context.
            Toast.makeText(context != null ? context : MBankApplication.appContext, msg,
                    duration == Snackbar.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
            return;
        }
        View snackView = snackbar.getView();
        snackView.setBackgroundColor(ContextCompat.getColor(snackView.getContext(), getColor(snackType)));
        // The bar is laid out right to left whatever the device locale, so the text and the action
        // swap sides.
        ViewCompat.setLayoutDirection(snackView, ViewCompat.LAYOUT_DIRECTION_RTL);
        // The text view is looked up by the support library's id and may be absent, so the styling
        // is skipped when it is not found.
        TextView textView = (TextView) snackView.findViewById(android.support.design.R.id.snackbar_text);
        if (textView != null) {
            textView.setTypeface(MBankApplication.getTypeFace(FontType.NORMAL));
            // getTextSize returns pixels, so the offset for the current font size setting is added
            // in pixels too. For example, an offset of 3 turns a 42 px text into 45 px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize()
                    + FontSize.getSnackDifferentSize(SettingManager.getInstance().getFontSize()));
            // Up to four lines are shown, so longer messages wrap instead of being cut off.
            textView.setMaxLines(4);
        }
        if (action != null && listener != null) {
            snackbar.setAction(action, listener);
            snackbar.setActionTextColor(ContextCompat.getColor(snackView.getContext(), R.color.util_snack_action));
        }
        snackbar.show();
    }

    /**
     * NORMAL and any type without its own case get the normal colour.
     */
    private static int getColor(SnackType snackType) {
        switch (snackType) {
            case INFO:
                return R.color.util_snack_info;
            case WARNING:
                return R.color.util_snack_warning;
            case ERROR:
                return R.color.util_snack_error;
            default:
                return R.color.util_snack_normal;
        }
    }
}
