/*
 * Drawing side of one overlay bar, driven by OverlayBarLineHelper2: inicialice creates the view,
 * update shows a value on it and answers false when it cannot be shown, hide removes it.
 */
package com.quadanex.pixbars.business;

import android.view.View;

import com.quadanex.pixbars.domain.PixbarDomain;

public interface IOverlayBarLine {
    View inicialice();

    Boolean update(View overlayBarView, PixbarDomain pixbarDomain, Integer percentage);

    void hide(View overlayBarView);
}
