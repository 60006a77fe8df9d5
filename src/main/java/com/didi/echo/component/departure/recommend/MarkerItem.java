/*
 * Screen position, size and alignment a marker exposes so layout code can test overlap and redraw
 * it.
 */
package com.didi.echo.component.departure.recommend;

public interface MarkerItem {
    void setAlignment(int align);

    void updateAlignment(int align);

    double getScreenX();

    double getScreenY();

    float getMarkerWidth();

    float getMarkerHeight();

    void refresh();

    int getAlignment();
}
