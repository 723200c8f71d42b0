/*
 * Builds a card holding a row of four equal-width shortcut buttons in code and forwards each tap
 * to a ShortcutListener supplied later through setShortcutListener. The constructor runs init,
 * which sets up the card and its horizontal LinearLayout, then setActionViews, which picks the
 * four ActionViews using boolean resources, then addActionViews, which places them in the row. The
 * row must exist before views are added, so that order is required. Every handler reads the
 * listener at tap time and checks it for null, so taps before setShortcutListener do nothing.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.ShortcutListener;

import java.util.ArrayList;
import java.util.Collections;

public class ShortcutLayout extends CardView {
    private Context context;
    /**
     * Holds the shortcuts in logical order, transfer first; addActionViews reverses the list in
     * place before adding the views.
     */
    private ArrayList<ActionView> actionViews;
    private LinearLayout linearLayout;
    /**
     * May be null; assigned only through setShortcutListener.
     */
    private ShortcutListener shortcutListener;

    public ShortcutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        setActionViews();
        addActionViews();
    }

    private void init() {
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Elevation gives the card its shadow, and white overrides the card's default background.
        setCardElevation(15f);
        setLayoutParams(rootParams);
        setCardBackgroundColor(getResources().getColor(R.color.white));

        linearLayout = new LinearLayout(context);
        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The row fills the whole card and centres the shortcuts vertically.
        addView(linearLayout);
    }

    private void setActionViews() {
        actionViews = new ArrayList<>();
        actionViews.add(createTransferActionView());
        // The second slot is charge when either charge flag is true and calendar otherwise; the
        // fourth slot is loan when loan_instead_of_bill is true and bill otherwise. For example,
        // charge_available=false, charge_pin_available=true and loan_instead_of_bill=false give
        // transfer, charge, accounts, bill.
        if(getResources().getBoolean(R.bool.charge_available) || getResources().getBoolean(R.bool.charge_pin_available)){
            actionViews.add(createChargeActionView());
        }else{
            actionViews.add(createCalendarActionView());
        }
        actionViews.add(createAccountsActionView());
        if(getResources().getBoolean(R.bool.loan_instead_of_bill))
            actionViews.add(createLoanActionView());
        else
            actionViews.add(createBillActionView());
    }

    private ActionView createCalendarActionView() {
        ActionView actionView = new ActionView(context, getString(R.string.calender), R.drawable.calendar);
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shortcutListener != null)
                    shortcutListener.onCalendarClick();
            }
        });

        actionView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (shortcutListener != null)
                    shortcutListener.onCalendarLongClick();
                // Returning false leaves the long press unconsumed, so Android can still deliver a
                // click when the finger lifts, which would also call onCalendarClick.
                return false;
            }
        });
        return actionView;
    }

    private void addActionViews() {
        // Reversing means the first logical shortcut, transfer, is added last. In a left-to-right
        // row, transfer, charge, accounts, bill therefore show as bill, accounts, charge,
        // transfer.
        Collections.reverse(actionViews);
        // A single params object is shared by every child, so changing it later would resize all
        // of them. Width 0 with weight 1 splits the row equally; for example, a 1080px row gives
        // each of the four views 270px.
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT);
        actionParams.weight = 1;
        for (ActionView actionView : actionViews) {
            actionView.setLayoutParams(actionParams);
            linearLayout.addView(actionView);
        }
    }

    private ActionView createTransferActionView() {
        ActionView actionView = new ActionView(context, getString(R.string.transfer), R.drawable.money_transfer);
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shortcutListener != null)
                    shortcutListener.onTransferClick();
            }
        });

        actionView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (shortcutListener != null)
                    shortcutListener.onTransferLongClick();
                // As with calendar, false lets a click follow the long press.
                return false;
            }
        });
        return actionView;
    }

    private ActionView createChargeActionView() {
        ActionView actionView = new ActionView(context, getString(R.string.charge), R.drawable.charge);
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shortcutListener != null)
                    shortcutListener.onChargeClick();
            }
        });
        actionView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (shortcutListener != null)
                    shortcutListener.onChargeLongClick();
                // False here too, so onChargeClick may fire after onChargeLongClick.
                return false;
            }
        });
        return actionView;
    }

    private ActionView createBillActionView() {
        ActionView actionView = new ActionView(context, getString(R.string.bill), R.drawable.bill);
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shortcutListener != null)
                    shortcutListener.onBillClick();
            }
        });
        // The bill and loan shortcuts have no long-click handler.
        return actionView;
    }

    private ActionView createLoanActionView() {
        ActionView actionView = new ActionView(context, getString(R.string.loan), R.drawable.installment);
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shortcutListener != null)
                    shortcutListener.onLoanClick();
            }
        });
        return actionView;
    }
    private ActionView createCharityActionView() {
        ActionView actionView = new ActionView(context, getString(R.string.charity), R.drawable.material_edit);
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shortcutListener != null)
                    shortcutListener.onTransferClick();
            }
        });

        actionView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (shortcutListener != null)
                    shortcutListener.onTransferClick();
                return false;
            }
        });
        return actionView;
    }

    private ActionView createAccountsActionView() {
        ActionView actionView = new ActionView(context, getString(R.string.account_card), R.drawable.account_card);
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shortcutListener != null)
                    shortcutListener.onAccountsClick();
            }
        });
        actionView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (shortcutListener != null)
                    shortcutListener.onAccountsLongClick();
                // Unlike the other long-click handlers, this one returns true and consumes the
                // press, so no click follows it.
                return true;
            }
        });
        return actionView;
    }

    /**
     * Resolves through the context passed to the constructor.
     */
    private String getString(@StringRes int stringId) {
        return context.getResources().getString(stringId);
    }

    /**
     * Replaces any earlier listener; passing null turns every shortcut's callback into a no-op.
     */
    public void setShortcutListener(ShortcutListener shortcutListener) {
        this.shortcutListener = shortcutListener;
    }
}
