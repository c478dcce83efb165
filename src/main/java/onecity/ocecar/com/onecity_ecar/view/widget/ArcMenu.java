/*
 * Vertical layout whose one status field decides what shows: the toggle button built in the
 * constructor flips the status, and each status change reapplies visibility to every child after
 * index 0. Items enter through the one-argument addView, which makes the menu their click listener
 * and applies the current status to them. A click on an item closes the menu and then reports the
 * item's position, counted from the first item.
 */
package onecity.ocecar.com.onecity_ecar.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Expandable menu: child 0 is a toggle button, the views added after it are the menu items.
 * Items show only while the menu is open, at most showFirstNum of them.
 */
public class ArcMenu extends LinearLayout implements View.OnClickListener {

    public enum Status {OPEN, CLOSE}

    public interface OnMenuItemClickListener {
        void onClick(ArcMenuChildView view, int pos);
    }

    private Status mCurrentStatus = Status.CLOSE;
    /**
     * Child index i shows only while open and i <= showFirstNum; with 2, the items at indices 1
     * and 2 show and a third stays gone.
     */
    private int showFirstNum = Integer.MAX_VALUE;
    private OnMenuItemClickListener onMenuItemClickListener;

    public ArcMenu(Context context) {
        this(context, null);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Button toggle = new Button(context);
        toggle.setText("车辆");
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setmCurrentStatus(mCurrentStatus == Status.OPEN ? Status.CLOSE : Status.OPEN);
            }
        });
        // super.addView keeps the toggle out of the overridden addView, so it keeps its own
        // listener rather than the item handler, which casts to ArcMenuChildView.
        super.addView(toggle);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    /** Removes all items, keeping the toggle button. */
    public void init() {
        // Starting at 1 keeps the toggle; with only the toggle present the count to remove is 0.
        removeViews(1, getChildCount() - 1);
    }

    public void setShowFirstNum(int num) {
        showFirstNum = num;
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        child.setOnClickListener(this);
        setmCurrentStatus(mCurrentStatus);
    }

    public void setmCurrentStatus(Status status) {
        mCurrentStatus = status;
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(status == Status.OPEN && i <= showFirstNum ? VISIBLE : GONE);
        }
    }

    @Override
    public void onClick(View v) {
        setmCurrentStatus(Status.CLOSE);
        if (onMenuItemClickListener != null) {
            // indexOfChild minus 1 makes the first item position 0, and the cast needs every item
            // to be an ArcMenuChildView once a listener is set.
            onMenuItemClickListener.onClick((ArcMenuChildView) v, indexOfChild(v) - 1);
        }
    }
}
