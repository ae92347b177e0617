package cz.solvilia.iris.dialogs;

import android.graphics.Color;

/**
 * A dialog row shown either with a drawable or with a colored text badge.
 */
public class ListDialogItem {

    private final OnClickListener mClickListener;

    protected int drawableId;
    protected String iconText = "";
    protected int iconColor = Color.TRANSPARENT;
    protected int iconTextColor = 0xFFFFFF;
    protected CharSequence title;
    protected CharSequence type;

    /**
     * Constructs a new item with icon
     * @param drawableId
     * @param title
     * @param type
     * @param listener
     */
    public ListDialogItem(int drawableId, CharSequence title, CharSequence type, OnClickListener listener) {
        // A drawableId of 0 makes the adapter use the text badge instead.
        this.drawableId = drawableId;
        this.title = title;
        this.type = type;
        mClickListener = listener;
    }

    /**
     * Constructs a new item without icon
     * @param iconText
     * @param iconColor
     * @param iconTextColor
     * @param title
     * @param type
     * @param listener
     */
    public ListDialogItem(String iconText, int iconColor, int iconTextColor, CharSequence title, CharSequence type, OnClickListener listener) {
        // A non-empty iconText puts this item with the other badge items when sorted.
        this.iconText = iconText;
        this.iconColor = iconColor;
        this.iconTextColor = iconTextColor;
        this.title = title;
        this.type = type;
        mClickListener = listener;
    }

    /**
     * The listener given to the constructor must not be null.
     */
    public void performClick() {
        mClickListener.onClick();
    }

    public interface OnClickListener {
        void onClick();
    }
}
