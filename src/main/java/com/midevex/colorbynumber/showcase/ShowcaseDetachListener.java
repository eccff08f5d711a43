/*
 * Receives the detached showcase view and whether it was dismissed.
 */
package com.midevex.colorbynumber.showcase;

public interface ShowcaseDetachListener {

    void onShowcaseDetached(MaterialShowcaseView showcaseView, boolean wasDismissed);

}
