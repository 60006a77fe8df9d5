/*
 * Builds and feeds the car overlay that draws nearby drivers on the map for the sliding-car
 * routes, which call it through ISlidingBuildHelper. At construction it creates an overlay
 * controller and starts asynchronous Glide loads of configured remote car icons into a cache.
 * addDriversToMap converts driver positions into car paths and hands a freshly built CarOverlay to
 * the controller. The icon comes from the cache when a matching entry has arrived, otherwise from
 * a bundled drawable. onStart, onStop and onDestroy forward lifecycle calls to the overlay
 * controller, and onDestroy also drops the context, after which addDriversToMap does nothing.
 */
package com.didi.echo.ui.map.car;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.didi.echo.R;
import com.didi.echo.bussiness.common.BusinessManager;
import com.didi.echo.bussiness.prehome.model.BusinessCarIcon;
import com.didi.echo.component.carsliding.model.CarPath;
import com.didi.echo.component.map.car.CarOverlay;
import com.didi.echo.component.map.overlay.controller.CarOverlayController;
import com.didi.echo.ui.map.MapCoordinateConverter;
import com.didi.map.MapController;
import com.didi.next.psnger.component.carsliding.ISlidingBuildHelper;
import com.didi.next.psnger.component.carsliding.model.NearDrivers;
import com.didi.next.psnger.utils.LogUtil;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CarMarkerHelper implements ISlidingBuildHelper {

    private Context context;

    private MapController map;

    private CarOverlayController overlayController;

    /**
     * Animation duration in milliseconds passed to every built overlay; callers may replace it
     * through setSmoothTime.
     */
    private int smoothTime = 10000;
    /**
     * Never changed in this class, so smoothable in addDriversToMap is always true.
     */
    private int smoothFlag = 1;

    private BitmapDescriptor carBitmap;

    private int carIconRes = -1;

    public static final int UBERPP_CAR_TYPE = 64;
    public static final int DEFAULT_CAR_LEVEL = 576;
    public static final int ENJOYMENT_CAR_LEVEL = 512;

    private int carType;

    /**
     * Keyed by businessIdString; written from Glide callbacks and read by getCarIcon, so entries
     * can appear at any time after construction.
     */
    private ConcurrentHashMap<String, BitmapDescriptor> iconCache = new ConcurrentHashMap<String, BitmapDescriptor>();

    public CarMarkerHelper(Context context, MapController pMap, int carType) {
        init(context, pMap, carType);
    }

    private void init(Context pContext, MapController pMap, int carType) {
        LogUtil.d("lmf carType:" + carType);
        context = pContext;
        map = pMap;
        this.carType = carType;
        // 地图上车辆图标
        carIconRes = R.drawable.ub_map_redcar_uberpp;
        // The controller is created before icons load, so the overlay exists even if no remote
        // icon ever arrives.
        overlayController = CarOverlayController.create(map);

        loadCarIcons();
    }

    private void loadCarIcons() {
        //读配置
        iconCache.clear();
        List<BusinessCarIcon> list = BusinessManager.getInstance().getConfig().carIconList;
        if (list == null || list.size() == 0) {
            return;
        }
        for (final BusinessCarIcon icon : list) {
            if (icon == null || TextUtils.isEmpty(icon.mapIcon) || TextUtils.isEmpty(icon.businessIdString)) {
                continue;
            }
            LogUtil.d("lmf businessIdString:" + icon.businessIdString + ":" + icon.mapIcon + ":" + icon.startTime + ":" + icon.endTime);
            // Converted to seconds because startTime and endTime are compared in seconds.
            long time = System.currentTimeMillis() / 1000;
            // Keeps an icon only when startTime < now < endTime; for example, with start 100 and
            // end 200, now 150 loads it, while now 200 or now 100 skips it.
            if (time >= icon.endTime || icon.startTime >= time) {
                continue;
            }
            // 还没过期
            Glide.with(context).load(icon.mapIcon).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource == null) {
                        return;
                    }
                    try {
                        iconCache.put(icon.businessIdString, BitmapDescriptorFactory.fromBitmap(resource));
                    } catch (OutOfMemoryError e) {
                    } catch (Exception ex1) {
                    }
                }
            });
        }
    }

    public CarOverlayController getOverlayController() {
        return overlayController;
    }

    @Override
    public void updateCarType(int bizType, int carType) {
        LogUtil.d("lmf >>>>updateCarType>>>>> " + bizType + ":" + carType);
        if (this.carType != carType) {
            NearDrivers nd = new NearDrivers();
            addDriversToMap(nd);
        }
        this.carType = carType;

        // Recomputes the bitmap with the updated carType, so the cache key may change, and pushes
        // it to the overlay controller.
        updateCarIcon(R.drawable.ub_map_redcar_uberpp);
    }

    private void updateCarIcon(int carIconRes) {
        this.carIconRes = carIconRes;
        this.carBitmap = getCarIcon(context);
        if (overlayController != null) {
            overlayController.setCarIcon(this.carBitmap);
        }
    }

    public void setOverlayController(CarOverlayController overlayController) {
        this.overlayController = overlayController;
    }

    @Override
    public void setSmoothTime(int smoothTime) {
        this.smoothTime = smoothTime;
    }

    @Override
    public void addDriversToMap(NearDrivers nearDrivers) {
        LogUtil.d("lmf addDriversToMap");
        if (overlayController == null || context == null || nearDrivers == null) {
            return;
        }


        boolean smoothable = smoothFlag == 1;
        LogUtil.d("lmf addDriversToMap nearDrivers.nextCars " + nearDrivers.nextCars);
        List<CarPath> drivers = MapCoordinateConverter.toCarPaths(nearDrivers.nextCars);

        // Resolved lazily and then kept, so a cached remote icon that arrives later is only picked
        // up after updateCarIcon runs.
        if (this.carBitmap == null) {
            this.carBitmap = getCarIcon(context);
        }

        BitmapDescriptor carIconBitmap = this.carBitmap;

        CarOverlay.CarOverlayBuilder builder = new CarOverlay.CarOverlayBuilder();
        builder.setCarPaths(drivers);
        builder.setSmoothTime(smoothTime);
        builder.setCarIcon(carIconBitmap);
        builder.setSmoothable(smoothable);
        CarOverlay carOverlay = builder.build();

        overlayController.setCarOverlay(carOverlay);
    }


    private BitmapDescriptor getCarIcon(Context ctx) {
        // Picks the cache key from carType: UBERPP_CAR_TYPE reads "uberpp", and any other value,
        // such as DEFAULT_CAR_LEVEL, reads "enjoyment".
        BitmapDescriptor cacheR =
                (carType == UBERPP_CAR_TYPE ? iconCache.get("uberpp") : iconCache.get("enjoyment"));

        if (cacheR != null) {
            return cacheR;
        } else {
            // Fallback when no cached icon exists for that key; decodes the drawable held in
            // carIconRes.
            return BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ctx.getResources(), carIconRes));
        }
    }

    @Override
    public void onStop() {
        if (overlayController != null) {
            overlayController.stop();
        }
    }

    @Override
    public void onStart() {
        if (overlayController != null) {
            overlayController.start();
        }
    }

    @Override
    public void onDestroy() {
        if (overlayController != null) {
            overlayController.destroy();
        }
        // Nulling the context makes any later addDriversToMap call return early.
        overlayController = null;
        carBitmap = null;
        context = null;
    }
}
