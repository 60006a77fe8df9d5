/*
 * Chooses which recommended markers stay visible without overlapping. layoutMarkers sorts the list
 * with the selected marker first and then by descending address weight. It walks the sorted list,
 * testing each marker against the previously placed one. Through the linkedMarker chain, that test
 * covers every marker placed earlier. A colliding marker is flipped to left alignment and
 * retested; if it still collides or is off-screen, it is removed from the list. Each kept marker
 * is added to the map and linked to its predecessor. The list is changed in place, and every item
 * must be a RecommendMarker because the loop casts them.
 */
package com.didi.echo.component.departure.recommend;

import com.didi.hotpatch.Hack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MarkerLayoutUtil {
    private static final double COLLISION_PADDING = 10;

    public MarkerLayoutUtil() {
        // 永不执行，仅引用 Hack 类
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The cast selects the List overload. Without it this call would resolve to itself and recurse
     * forever.
     */
    public static void layoutMarkers(ArrayList<MarkerItem> markers, int mapWidth) {
        layoutMarkers((List<MarkerItem>) markers, mapWidth);
    }

    /**
     * The marker with the smaller screen X is treated as the left one, and its width is used for
     * the horizontal gap. Half the summed heights is used vertically. Example: x 0 with width 100
     * against x 80 gives -20; y 30 apart with heights 40 each gives -10; both are negative, so
     * they collide.
     */
    public static boolean collides(RecommendMarker m1, RecommendMarker m2, double padding) {
        double c1x = m1.getScreenX();
        double c1y = m1.getScreenY();
        double w1 = m1.getMarkerWidth();
        double h1 = m1.getMarkerHeight();

        double c2x = m2.getScreenX();
        double c2y = m2.getScreenY();
        double w2 = m2.getMarkerWidth();
        double h2 = m2.getMarkerHeight();

        double xdif = c1x < c2x ? Math.abs(c1x - c2x) - w1 - padding * 2 : Math.abs(c1x - c2x) - w2 - padding * 2;
        double ydif = Math.abs(c1y - c2y) - (h1 + h2) / 2 - padding * 2;

        boolean collision = xdif < 0 && ydif < 0;

        // Recursing through m1's linked predecessors tests m2 against the whole chain of placed
        // markers, ending at the first marker, whose link is null.
        if (m1.getLinkedMarker() != null) {
            collision = collision || collides(m1.getLinkedMarker(), m2, 0f);
        }

        return collision;
    }

    private static boolean overlaps(MarkerItem m1, MarkerItem m2) {
        return Math.abs(m1.getScreenX() - m2.getScreenX()) < m1.getMarkerWidth() / 2
                && Math.abs(m1.getScreenY() - m2.getScreenY()) < m1.getMarkerHeight() / 2;
    }

    public static void layoutMarkers(List<MarkerItem> markers, final int mapWidth) {

        if (markers == null || markers.isEmpty()) {
            return;
        }

        // Selected markers sort first and higher address weight comes earlier. Pairs that are not
        // both RecommendMarker compare as equal.
        Collections.sort(markers, new Comparator() {
            {
                // 永不执行，仅引用 Hack 类
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByWeight((MarkerItem) lhs, (MarkerItem) rhs);
            }

            public int compareByWeight(MarkerItem lhs, MarkerItem rhs) {
                if (!(lhs instanceof RecommendMarker) || !(rhs instanceof RecommendMarker)) {
                    return 0;
                }

                if (((RecommendMarker) rhs).isSelected()) {
                    return 1;
                }

                if (((RecommendMarker) lhs).isSelected()) {
                    return -1;
                }
                if (((RecommendMarker) lhs).getAddress().getWeight()
                        > ((RecommendMarker) rhs).getAddress().getWeight()) {
                    return -1;
                }

                if (((RecommendMarker) lhs).getAddress().getWeight()
                        < ((RecommendMarker) rhs).getAddress().getWeight()) {
                    return 1;
                }

                return 0;
            }
        });

        // preMarker is the most recently placed marker and the head of the linked chain.
        RecommendMarker preMarker = null;
        Iterator<MarkerItem> iterator = markers.iterator();
        while (iterator.hasNext()) {
            RecommendMarker marker = (RecommendMarker) iterator.next();
            if (preMarker != null) {
                boolean noIntersection = false;
                // setAlignment rebuilds the icon, and getScreenX then measures from the left side.
                // The retest therefore sees the flipped geometry, and the flipped marker must also
                // fit on screen.
                if (collides(preMarker, marker, 0)) {
                    marker.setAlignment(RecommendMarker.ALIGN_LEFT);
                    if (!collides(preMarker, marker, 0) && !isOffScreen(marker, mapWidth)) {
                        noIntersection = true;
                    }
                } else {
                    noIntersection = true;
                }

                if (noIntersection) {
                    marker.addToMap();
                    marker.setLinkedMarker(preMarker);
                    preMarker = marker;
                } else {
                    // Removing through the iterator drops the marker from the caller's list, so it
                    // is never added to the map.
                    iterator.remove();
                }
            } else {
                // The first marker is always kept; if it is off-screen, it only switches side.
                if (isOffScreen(marker, mapWidth)) {
                    int align = marker.getAlignment() == RecommendMarker.ALIGN_LEFT ? RecommendMarker.ALIGN_RIGHT :
                            RecommendMarker.ALIGN_LEFT;
                    marker.setAlignment(align);
                }
                marker.addToMap();
                marker.setLinkedMarker(preMarker);
                preMarker = marker;
            }
        }
    }

    /**
     * Returns true only when the label's left edge is past 0 and it is not right-aligned, or its
     * right edge is past screenWidth and it is not left-aligned. Anything that is not a
     * RecommendMarker returns false.
     */
    private static boolean isOffScreen(MarkerItem marker, int screenWidth) {
        if (marker instanceof RecommendMarker) {
            RecommendMarker cm = (RecommendMarker) marker;
            if (cm.getScreenX() < 0) {
                return cm.getAlignment() != RecommendMarker.ALIGN_RIGHT;
            }
            if (cm.getScreenX() + cm.getMarkerWidth() > screenWidth) {
                return cm.getAlignment() != RecommendMarker.ALIGN_LEFT;
            }
        }
        return false;
    }
}
