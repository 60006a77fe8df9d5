// Stand-in for the Baidu map SDK's marker: its bitmap drawn at its projected position, placed by
// the anchor (a fraction of the bitmap) and turned by its rotation.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public final class Marker extends Overlay {
    BitmapDescriptor icon;
    ArrayList<BitmapDescriptor> icons;
    int period = 20;
    float alpha = 1f;
    LatLng position;
    boolean perspective;
    boolean draggable;
    boolean flat;
    float anchorX = 0.5f;
    float anchorY = 1f;
    float rotate;
    String title;

    Marker() {
    }

    @Override
    void draw(Canvas canvas, Projection projection) {
        Bitmap bitmap = bitmap();
        if (position == null || bitmap == null) {
            return;
        }
        Point p = projection.toScreenLocation(position);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha((int) (alpha * 255));
        canvas.save();
        canvas.rotate(-rotate, p.x, p.y);
        canvas.drawBitmap(bitmap, p.x - anchorX * bitmap.getWidth(), p.y - anchorY * bitmap.getHeight(), paint);
        canvas.restore();
    }

    /** Where the marker's bitmap lies on the screen, or null when it has none. */
    Rect bounds(Projection projection) {
        Bitmap bitmap = bitmap();
        if (position == null || bitmap == null) {
            return null;
        }
        Point p = projection.toScreenLocation(position);
        int left = Math.round(p.x - anchorX * bitmap.getWidth());
        int top = Math.round(p.y - anchorY * bitmap.getHeight());
        return new Rect(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    private Bitmap bitmap() {
        // Only the first of icons is ever drawn, with no frame animation, and period is stored but
        // never read here; the SDK cycles through the icons every period frames.
        BitmapDescriptor d = icon != null ? icon : (icons != null && !icons.isEmpty() ? icons.get(0) : null);
        return d == null ? null : d.getBitmap();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public void setIcons(ArrayList<BitmapDescriptor> icons) {
        this.icons = icons;
        changed();
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        changed();
    }

    public void setToTop() {
        if (map != null) {
            map.bringToTop(this);
        }
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public boolean isPerspective() {
        return perspective;
    }

    public void setPerspective(boolean perspective) {
        this.perspective = perspective;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isFlat() {
        return flat;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public void setAnchor(float x, float y) {
        anchorX = x;
        anchorY = y;
        changed();
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
        changed();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
