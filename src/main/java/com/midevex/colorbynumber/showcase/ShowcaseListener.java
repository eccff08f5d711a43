/*
 * Callbacks run when a showcase view is displayed and when it is dismissed.
 */
package com.midevex.colorbynumber.showcase;

public interface ShowcaseListener {
    void onShowcaseDisplayed(MaterialShowcaseView showcaseView);
    void onShowcaseDismissed(MaterialShowcaseView showcaseView);
}
