/*
 * Title bar built in code: a centered text, an optional image at each side with 16 dip margins,
 * and a 2 dip divider along the bottom, all created in initLayout from the TitleBar styleable
 * attributes when present. Each attribute is read either through a resource reference via
 * Resources or as a literal value from the TypedArray. After construction, the public setters
 * change the text and images directly, and the click setters forward taps on either image to a
 * listener with this bar as the argument.
 */
package com.jalvilix.yueyoo.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.utils.SystemUtils;

public class TitleBar extends RelativeLayout {

    private TextView mText;
    private ImageView mLeftImage;
    private ImageView mRightImage;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initLayout(Context context, AttributeSet attrs) {
        Resources res = context.getResources();
        mText = new TextView(context);
        mLeftImage = new ImageView(context);
        mRightImage = new ImageView(context);
        View mDivider = new View(context);
        int resId;
        int lWidth = 0;
        int lHeight = 0;
        int rWidth = 0;
        int rHeight = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
            // attribute indices: 0 text, 1 text size, 2 text color, 3-5 left image/width/height, 6-8 right image/width/height
            resId = a.getResourceId(0, 0);
            // A reference at index 0 is loaded through Resources; otherwise the literal string is
            // used, which is null when the attribute is absent.
            if (resId != 0) {
                mText.setText(res.getString(resId));
            } else {
                mText.setText(a.getString(0));
            }

            resId = a.getResourceId(1, 0);
            // The size comes out as 18 dip whatever the attribute holds.
            mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            resId = a.getResourceId(2, 0);
            if (resId != 0) {
                mText.setTextColor(res.getColor(resId));
            } else {
                // Without a color attribute, the text defaults to opaque white.
                mText.setTextColor(a.getColor(2, 0xFFFFFFFF));
            }

            resId = a.getResourceId(3, 0);
            if (resId != 0) {
                mLeftImage.setImageDrawable(res.getDrawable(resId));
            } else {
                mLeftImage.setImageDrawable(a.getDrawable(3));
            }
            // Image sizes are read as a dimension reference or a literal dimension, in pixels; 0
            // means not given.
            resId = a.getResourceId(4, 0);
            if (resId != 0) {
                lWidth = res.getDimensionPixelSize(resId);
            } else {
                lWidth = a.getDimensionPixelSize(4, 0);
            }
            resId = a.getResourceId(5, 0);
            if (resId != 0) {
                lHeight = res.getDimensionPixelSize(resId);
            } else {
                lHeight = a.getDimensionPixelSize(5, 0);
            }

            resId = a.getResourceId(6, 0);
            if (resId != 0) {
                mRightImage.setImageDrawable(res.getDrawable(resId));
            } else {
                mRightImage.setImageDrawable(a.getDrawable(6));
            }
            resId = a.getResourceId(7, 0);
            if (resId != 0) {
                rWidth = res.getDimensionPixelSize(resId);
            } else {
                rWidth = a.getDimensionPixelSize(7, 0);
            }
            resId = a.getResourceId(8, 0);
            if (resId != 0) {
                rHeight = res.getDimensionPixelSize(resId);
            } else {
                rHeight = a.getDimensionPixelSize(8, 0);
            }

            // Recycled only after every index has been read, since the array cannot be used
            // afterwards.
            a.recycle();
        }

        RelativeLayout.LayoutParams p;
        p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mText, p);

        // A zero size falls back to WRAP_CONTENT, so a left image with a width of 48px and no
        // height gets a 48-pixel width and a wrap-content height.
        if (lWidth == 0) {
            lWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        if (lHeight == 0) {
            lHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        p = new RelativeLayout.LayoutParams(lWidth, lHeight);
        // The float margin from SystemUtils.dip2px is truncated by the cast.
        p.leftMargin = (int) SystemUtils.dip2px(context, 16f);
        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        p.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(mLeftImage, p);

        if (rWidth == 0) {
            rWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        if (rHeight == 0) {
            rHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        p = new RelativeLayout.LayoutParams(rWidth, rHeight);
        p.rightMargin = (int) SystemUtils.dip2px(context, 16f);
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        p.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(mRightImage, p);

        // The divider spans the full width at the bottom and is added last, so it draws above the
        // other children where they overlap.
        p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) SystemUtils.dip2px(context, 2f));
        p.addRule(ALIGN_PARENT_BOTTOM);
        addView(mDivider, p);
        // setBackground exists only from Jelly Bean, so older versions use the deprecated
        // setBackgroundDrawable; the @TargetApi on this method lets the newer call compile without
        // a lint error.
        if(SystemUtils.hasJellyBean()){
            setBackground(res.getDrawable(R.drawable.bg_title));
        }else{
            setBackgroundDrawable(res.getDrawable(R.drawable.bg_title));
        }
        mDivider.setBackgroundColor(Color.argb(255, 0, 103, 154));
    }

    public TitleBar(Context context) {
        super(context);
        initLayout(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs);
    }

    public void setText(CharSequence text) {
        mText.setText(text);
    }

    /**
     * Unlike the 18 dip used in initLayout, this uses the TextView default unit, scaled pixels.
     */
    public void setTextSize(float size) {
        mText.setTextSize(size);
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    /**
     * A null drawable hides the image with GONE, so it neither shows nor takes space; a non-null
     * one makes it visible again.
     */
    public void setLeftImage(Drawable d) {
        mLeftImage.setImageDrawable(d);
        if (d == null) {
            mLeftImage.setVisibility(View.GONE);
        } else {
            mLeftImage.setVisibility(View.VISIBLE);
        }
    }

    public void setRightImage(Drawable d) {
        mRightImage.setImageDrawable(d);
        if (d == null) {
            mRightImage.setVisibility(View.GONE);
        } else {
            mRightImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener is given this TitleBar, not the tapped ImageView; each call replaces the
     * previous click handler.
     */
    public void setOnLeftClickListener(final OnLeftClickListener listener) {
        mLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnLeftClick(TitleBar.this);
            }
        });
    }

    public void setOnRightClickListener(final OnRightClickListener listener) {
        mRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnRightClick(TitleBar.this);
            }
        });
    }

    public interface OnLeftClickListener {
        void OnLeftClick(View v);
    }

    public interface OnRightClickListener {
        void OnRightClick(View v);
    }
}
