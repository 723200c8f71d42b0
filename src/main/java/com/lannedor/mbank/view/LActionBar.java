package com.lannedor.mbank.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lannedor.mbank.R;

/**
 * The app's own action bar: title and subtitle, a menu button with a notification badge and the
 * icon buttons each page asks for. Taps on any button reach onActionButtonSelected with the id the
 * button was added with; the activity overrides it.
 */
public class LActionBar extends LinearLayout {
    public static final int ACTION_BUTTON_LEFT = 0;

    private Context context;
    private LinearLayout leftButtonsLayout, rightButtonsLayout;
    private CustomTextView titleTextView, subTitleTextView, notificationBadgeTextView;
    private View menuButtonImage;

    public LActionBar(Context context) {
        super(context);
        this.context = context;
        // Buttons keep their physical sides whatever the app's layout direction.
        ViewCompat.setLayoutDirection(this, ViewCompat.LAYOUT_DIRECTION_LTR);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.action_bar_height)));
        inflate(context, R.layout.l_action_bar, this);
        leftButtonsLayout = (LinearLayout) findViewById(R.id.action_bar_left_buttons);
        rightButtonsLayout = (LinearLayout) findViewById(R.id.action_bar_right_buttons);
        titleTextView = (CustomTextView) findViewById(R.id.action_bar_title);
        subTitleTextView = (CustomTextView) findViewById(R.id.action_bar_subtitle);
    }

    /**
     * Called with the id of the tapped button.
     */
    public void onActionButtonSelected(int actionButtonId) {
    }

    public void removeActionButtons() {
        leftButtonsLayout.removeAllViews();
        rightButtonsLayout.removeAllViews();
        notificationBadgeTextView = null;
        menuButtonImage = null;
    }

    public void setTitle(CharSequence title) {
        titleTextView.setText(title);
    }

    /**
     * An empty or null subtitle hides its line.
     */
    public void setSubTitle(CharSequence subTitle) {
        subTitleTextView.setText(subTitle);
        subTitleTextView.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    public void setActionBarColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * Adds an icon button; text is its content description. ACTION_BUTTON_LEFT puts it on the
     * left, any other gravity on the right. Buttons are laid out in the order they are added.
     */
    public void addActionButton(String text, int drawableRes, int id, int gravity) {
        View button = inflate(context, R.layout.l_action_bar_button, null);
        ((ImageButton) button.findViewById(R.id.action_bar_button_image)).setImageResource(drawableRes);
        addButton(button, text, id, gravity == ACTION_BUTTON_LEFT ? leftButtonsLayout : rightButtonsLayout);
    }

    /**
     * Adds the drawer menu button, on the right, with a badge showing notificationCount when it
     * is above zero.
     */
    public void addMenuActionButton(String text, int notificationCount, int id) {
        View button = inflate(context, R.layout.l_action_bar_menu_button, null);
        notificationBadgeTextView = (CustomTextView) button.findViewById(R.id.action_bar_notification_badge);
        menuButtonImage = button.findViewById(R.id.action_bar_button_image);
        addButton(button, text, id, rightButtonsLayout);
        setNotificationIcon(notificationCount);
    }

    /**
     * Updates the menu button's badge; does nothing while there is no menu button.
     */
    public void setNotificationIcon(int count) {
        if (notificationBadgeTextView != null) {
            notificationBadgeTextView.setText(String.valueOf(count));
            notificationBadgeTextView.setVisibility(count > 0 ? VISIBLE : GONE);
        }
    }

    /**
     * Ties the menu button to the drawer it opens: its icon turns a quarter as the right drawer
     * slides open and back as it closes. The left drawer has no button here.
     */
    public void setDrawer(DrawerLayout drawerLayout, View leftDrawer, final View rightDrawer) {
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (menuButtonImage != null && drawerView == rightDrawer)
                    menuButtonImage.setRotation(90 * slideOffset);
            }
        });
    }

    private void addButton(View button, String text, final int id, LinearLayout container) {
        View clickable = button.findViewById(R.id.action_bar_button_image);
        clickable.setContentDescription(text);
        clickable.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionButtonSelected(id);
            }
        });
        container.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }
}
