/*
 * A Spinner that keeps its item-selected listener to itself and calls it after every setSelection
 * that ends on the requested position, including choosing the item that is already selected.
 */
package com.norritec.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class MySpinner extends Spinner {
    OnItemSelectedListener itemSelectedListener;

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        // The listener is never handed to the base Spinner, so selections the user makes in the
        // spinner's own UI never reach it.
        itemSelectedListener = listener;
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        if (position == getSelectedItemPosition()) {
            if (itemSelectedListener != null) {
                // Passes null for the parent and view and 0 for the id, so listeners must not rely
                // on those arguments.
                itemSelectedListener.onItemSelected(null, null, position, 0);
            }
        }
    }
}
