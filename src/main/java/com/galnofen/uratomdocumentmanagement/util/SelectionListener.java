package com.galnofen.uratomdocumentmanagement.util;

import android.util.SparseBooleanArray;

/**
 * Told by SendCourierAdapter whenever the ticked rows change.
 */
public interface SelectionListener {

    /**
     * The keys are row positions, and each value tells whether that row is ticked.
     */
    void onSelectionChanged(SparseBooleanArray selectedPositions);
}
