/*
 * Holds only the callback interface through which the sheet reports the chosen entry.
 */
package com.didi.echo.ui.view;

/**
 * A sheet of choices that slides up from the bottom of the screen (shown by ActionSheetNew); the
 * host activity hears the chosen entry through OnItemClickListener.
 */
public class ActionSheet {

    public interface OnItemClickListener {
        /**
         * index is the entry's position in the list, item its text.
         */
        void onItemClick(int index, String item);
    }
}
