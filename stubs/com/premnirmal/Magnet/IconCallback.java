/* Stand-in for the Magnet library's IconCallback (a small replacement of our own, not the library):
 * what a floating Magnet icon reports. */
package com.premnirmal.Magnet;

import android.view.View;

public interface IconCallback {
    void onFlingAway();

    void onMove(float x, float y);

    void onIconClick(View icon, float iconXPosition, float iconYPosition);

    void onIconDestroyed();
}
