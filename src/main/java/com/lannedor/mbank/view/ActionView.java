/*
 * Shows an icon and a label from the action_view layout. It can be built in code from a label and
 * a drawable resource, or from XML, where the ActionView styled attributes supply both and the
 * icon falls back to material_edit. Either way, init inflates the layout and applies the two
 * values.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lannedor.mbank.R;

public class ActionView extends RelativeLayout {
    private Context context;
    private CustomTextView actionTextView;
    private ImageView actionImageView;
    private String actionText;
    private
    @DrawableRes
    int actionImage;

    public ActionView(Context context, String actionText, @DrawableRes int actionImage) {
        super(context);
        this.context = context;
        this.actionImage = actionImage;
        this.actionText = actionText;

        init();
    }

    public ActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ActionView);

        // Styleable indices: 2 = action image, 3 = action text
        actionImage = attributes.getResourceId(2, R.drawable.material_edit);
        actionText = attributes.getString(3);
        // The TypedArray is pooled, so it is recycled once both values have been read and must not
        // be used afterwards.
        attributes.recycle();

        init();
    }

    private void init() {
        inflate(context, R.layout.action_view, this);

        actionImageView = (ImageView) findViewById(R.id.action_image_view);
        actionTextView = (CustomTextView) findViewById(R.id.action_text_view);

        actionImageView.setImageDrawable(context.getResources().getDrawable(actionImage));
        actionTextView.setText(actionText);
    }
}
