/*
 * Drives a test car overlay on the map by rendering a new CarOverlay from a background timer. The
 * constructor loads the car icon and obtains the CarOverlayController for the given map. start
 * then schedules a task that, on each tick, either scatters several cars at random fixed points or
 * moves one car along one of four fixed routes in turn. The step counter advances once per tick
 * and picks both the car ids and the route. Because the timer and the icon are static, every
 * instance shares them.
 */
package com.didi.echo.component.simulation;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.didi.echo.R;
import com.didi.echo.component.carsliding.model.CarOverlay;
import com.didi.echo.component.carsliding.model.CarPath;
import com.didi.echo.component.carsliding.model.TrackPoint2;
import com.didi.echo.component.carsliding.overlay.controller.CarOverlayController;
import com.didi.map.MapController;
import com.didi.map.util.CoordinateConverterUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CarSimulator {
    private CarOverlayController renderer;
    private static final String label="a";
    private static final LatLng[] pathPoints={
            new LatLng(40.045714,116.307659),
            new LatLng(40.046714,116.301659),
            new LatLng(40.035714,116.311659),
            new LatLng(40.04,116.319),
            new LatLng(40.043714,116.308659),
            new LatLng(40.03999,116.31253543),
            new LatLng(40.041,116.314329),
            new LatLng(40.031452	,116.305213),
            new LatLng(40.049631,116.313343),
            new LatLng(40.031653,116.304444),
            new LatLng(40.050211,116.311659),
            new LatLng(40.029865,116.319892),
            new LatLng(40.034793,116.343543),
            new LatLng(40.051234,116.308542)

    };
     private static BitmapDescriptor carIcon;

    /**
     * Static, so a start call on any instance cancels the timer started by any earlier call.
     */
    private static Timer timer;
    private static final int VEHICLE_COUNT = 3;

    /**
     * 执行次数
     */
    private int step=0;

    private static final LatLng[] routeOne={
            new LatLng(40.056198,116.303072 ),
            new LatLng(40.05403,116.304703 ),
            new LatLng(40.050548,116.306419 ),
            new LatLng(40.043321,116.310711 )
    };
    private static final LatLng[] routeTwo={
            new LatLng(40.037538,116.315775 ),
            new LatLng(40.035829,116.308737 ),
            new LatLng(40.034055,116.301527 ),
            new LatLng(40.033792,116.291742 )
    };

    private static final LatLng[] routeThree={
            new LatLng(40.034055,116.287279 ),
            new LatLng(40.036224,116.287278 ),
            new LatLng(40.040101,116.286764 ),
            new LatLng(40.046934,116.286678 )
    };

    private static final LatLng[] routeFour={

            new LatLng(40.051796,116.286163 ),
            new LatLng(40.052388,116.289167 ),
            new LatLng(40.05311 ,116.293116 ),
            new LatLng(40.055081,116.299896)
    };
    /**
     * Filled once in the static initializer; the order here fixes which route each value of step%4
     * selects.
     */
    private static List<LatLng[]> routes=new ArrayList<>();
    static {
        routes.add(routeOne);
        routes.add(routeTwo);
        routes.add(routeThree);
        routes.add(routeFour);
    }


    public CarSimulator(Context ctx, MapController controller) {
        renderer = CarOverlayController.getInstance(controller);
        // Reassigns the shared static icon every time an instance is constructed.
        carIcon = BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(ctx.getResources(),R.drawable.car_sliding_test_icon));

        LatLng gps=new LatLng(30.27923, 120.12092);
        CoordinateConverterUtil.toBaiduLatLng(gps);

        CoordinateConverterUtil.convert(CoordinateConverterUtil.CoordinateType.GCJ02, CoordinateConverterUtil.CoordinateType.BD09, gps);
        CoordinateConverterUtil.bd09ToGcj02(new LatLng(30.2855913488, 120.1273415908));
    }

    public void start(final boolean fixedRoute) {
        // Cancelling first keeps at most one simulation timer running when start is called again.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(!fixedRoute) {
                    List<CarPath> paths = new ArrayList<CarPath>();
                    CarOverlay.CarOverlayBuilder builder = new CarOverlay.CarOverlayBuilder();
                    Random random=new Random();
                    // Ids run from step to step+2, so successive ticks overlap: tick 0 renders ids
                    // "0","1","2" and tick 1 renders "1","2","3", so two ids reappear at new
                    // points.
                    for (int i = step; i < step + VEHICLE_COUNT; i++) {
                        LatLng point=pathPoints[random.nextInt(pathPoints.length - 1)];
                        List<TrackPoint2> trackPoints = new ArrayList<TrackPoint2>();
                        // Each car gets a single track point with a random bearing from 0 to 359
                        // and a timestamp of 0.
                        trackPoints.add(new TrackPoint2(
                                point.latitude,point.longitude,
                                new Random().nextInt(360), 0));
                        CarPath path = new CarPath(String.valueOf(i));
                        path.setTrackPoints(trackPoints);
                        paths.add(path);
                    }
                    builder.setPaths(paths);
                    // The 5000 ms overlay interval matches the timer period below, so each
                    // animation spans one tick.
                    builder.setInterval(5000);
                    builder.setAnimated(true);
                    builder.setIcon(carIcon);
                    final CarOverlay overlay =builder.build();
                    renderer.render(overlay);
                }else{

                    List<TrackPoint2> trackPoints = new ArrayList<TrackPoint2>();
                    // Cycles through the four routes: step 5 gives index 1, which is routeTwo.
                    final int index=step%4;
                    final LatLng[] latLngs=routes.get(index);
                    for(int jj=0;jj< latLngs.length;jj++){
                        LatLng pp=latLngs[jj];
                        // Timestamps are the current time plus the point index, so the four points
                        // are one millisecond apart and strictly increasing.
                        trackPoints.add(new TrackPoint2(
                                pp.latitude,pp.longitude,
                                new Random().nextInt(360), System.currentTimeMillis()+jj));
                    }
                    // A constant id means every tick sends a path for the same car id, carrying
                    // the next route's points.
                    CarPath path = new CarPath("unique_id");
                    path.setTrackPoints(trackPoints);
                    List<CarPath> paths = new ArrayList<CarPath>();
                    paths.add(path);

                    CarOverlay.CarOverlayBuilder builder = new CarOverlay.CarOverlayBuilder();
                    builder.setPaths(paths);
                    builder.setInterval(5000);
                    builder.setAnimated(true);
                    builder.setIcon(carIcon);
                    final CarOverlay overlay =builder.build();
                    renderer.render(overlay);


                }
                // The task runs on the Timer's own background thread, first after 2000 ms and then
                // every 5000 ms, so render is called from that thread and step changes only there.
                step++;
            }
        }, 2000L, 5000L);
    }
}
