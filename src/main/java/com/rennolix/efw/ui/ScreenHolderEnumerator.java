/*
 * Yields every screen of a ScreenHolder, then every overlay, as one sequence. It is built from two
 * enumerations that are obtained when the enumerator is constructed.
 */
package com.rennolix.efw.ui;

import java.util.Enumeration;

/**
 * Enumeration which consist both overlays and ordinary screens.
 * 
 * @see ScreenHolder
 */
final class ScreenHolderEnumerator implements Enumeration {
    private final ScreenHolder screenHolder;
    private Enumeration firstEnumeration, secondEnumeration;

    ScreenHolderEnumerator(ScreenHolder screenHolder) {
        this.screenHolder = screenHolder;
        this.firstEnumeration = ScreenHolder.getScreenTable(screenHolder)
                .elements();
        this.secondEnumeration = ScreenHolder.getOverlayTable(screenHolder)
                .elements();
    }

    public final boolean hasMoreElements() {
        return this.firstEnumeration.hasMoreElements()
                || this.secondEnumeration.hasMoreElements();
    }

    public final Object nextElement() {
        // Screens come first, and the overlay enumeration is read only after the screens run out;
        // past the end, that enumeration's own nextElement behavior applies.
        if (this.firstEnumeration.hasMoreElements()) {
            return this.firstEnumeration.nextElement();
        } else {
            return this.secondEnumeration.nextElement();
        }
    }
}
