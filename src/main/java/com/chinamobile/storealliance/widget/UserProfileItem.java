/*
 * A compound row for a profile screen. It inflates userprofile_item into itself and fills the
 * title, icon, count text and new-badge text from UserMsgItem attributes. Setters update both the
 * stored field and the view, but the two count setters ignore values that are not positive. The
 * show and hide methods only switch visibility.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.R;

/**
 * 个人中心每一项的内容
 */
public class UserProfileItem extends LinearLayout {

    private TextView titleView;

    private TextView numCountView;
    private TextView newIconCountView;

    private ImageView itemImageView;

    private View newIconView;

    private String title;

    private String numCount;

    private String newIconCount;

    private int itemImage;

    public UserProfileItem(Context context) {
        // With null attrs every styled attribute is absent, so the texts start null and the image
        // as -1.
        this(context, null);
    }

    public UserProfileItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by index 0 to 3 in styleable order; a missing icon resource reads as
        // -1.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserMsgItem);
        title = typedArray.getString(0);
        itemImage = typedArray.getResourceId(1, -1);
        numCount = typedArray.getString(2);
        newIconCount = typedArray.getString(3);
        typedArray.recycle();
        // Attaching to this makes the inflated children part of this view, so the lookups below
        // find them under it.
        View mView = LayoutInflater.from(context).inflate(R.layout.userprofile_item, this, true);

        titleView = (TextView) mView.findViewById(R.id.item_title_text);
        itemImageView = (ImageView) mView.findViewById(R.id.item_img);
        numCountView = (TextView) mView.findViewById(R.id.item_num_text);
        newIconCountView = (TextView) mView.findViewById(R.id.item_new_text);
        newIconView = mView.findViewById(R.id.ic_new);

        titleView.setText(title);
        // Leaves the layout's own image when no icon attribute was given.
        if (itemImage != -1) {
            itemImageView.setImageResource(itemImage);
        }
        numCountView.setText(numCount);
        newIconCountView.setText(newIconCount);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER);
    }

    public void showNumCount() {
        numCountView.setVisibility(View.VISIBLE);
    }

    public void hideNumCoun() {
        numCountView.setVisibility(View.GONE);
    }

    public void showNewIcon() {
        newIconView.setVisibility(View.VISIBLE);
    }

    public void hideNewIcon() {
        newIconView.setVisibility(View.GONE);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(this.title);
    }

    public String getNumCount() {
        return numCount;
    }

    /**
     * Only positive counts are applied: setNumCount(0) or a negative value leaves the previous
     * text, for example "5", on screen.
     */
    public void setNumCount(int numCount) {
        if (numCount > 0) {
            this.numCount = (numCount) + "";
            numCountView.setText(this.numCount);
            numCountView.setText(numCount + "");
        }
    }

    public String getNewIconCount() {
        return newIconCount;
    }

    /**
     * Like setNumCount, values of 0 or below leave the current badge text unchanged.
     */
    public void setNewIconCount(int newIconCount) {
        if (newIconCount > 0) {
            this.newIconCount = (newIconCount) + "";
            newIconCountView.setText(this.newIconCount);
        }
    }

    public int getItemImage() {
        return itemImage;
    }

    /**
     * Unlike the constructor, this applies the id without checking it for -1.
     */
    public void setItemImage(int itemImageResID) {
        this.itemImage = itemImageResID;
        itemImageView.setImageResource(itemImageResID);
    }

}
