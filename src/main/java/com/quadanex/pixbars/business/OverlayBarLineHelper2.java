/*
 * Wraps an IOverlayBarLine implementation that owns one overlay view. The constructor asks the
 * implementation to create that view and copies each system UI visibility change onto it. update
 * hands the item and value to the implementation and hides the view when the update is rejected.
 */
package com.quadanex.pixbars.business;

import android.view.View;

import com.quadanex.pixbars.domain.PixbarDomain;

public class OverlayBarLineHelper2 {
    private PixbarDomain pixbarDomain;
    private IOverlayBarLine iOverlayBarLine;
    private View overlayBarView = null;

    public OverlayBarLineHelper2(IOverlayBarLine iOverlayBarLine) {
        this.iOverlayBarLine = iOverlayBarLine;

        overlayBarView = iOverlayBarLine.inicialice();

        overlayBarView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                overlayBarView.setVisibility(visibility);
            }
        });
    }

    public void update(PixbarDomain pixbarDomain, Integer value) {
            // A false result from the implementation means the value could not be shown, so the
            // overlay is hidden.
            if (!iOverlayBarLine.update(overlayBarView, pixbarDomain, value)) {
                hide();
            }
        }

    public void hide() {
        iOverlayBarLine.hide(overlayBarView);
    }
}
