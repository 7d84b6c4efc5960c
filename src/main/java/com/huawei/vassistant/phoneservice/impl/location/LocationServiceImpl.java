/*
 * Serves the phone's position as LocationInfoBean, with latitude and longitude as strings and the
 * address filled in by the Geocoder. Every call first requires a location permission and location
 * switched on; otherwise it returns empty. The async path returns the newest known fix at once and
 * asks each enabled provider for one fresh update, which lands in lastLocation for later calls.
 * The sync path does the same, but when no fix is known it waits up to three seconds on a latch
 * that the first update releases. One HandlerThread and one pending listener are kept; each
 * request replaces the listener, and destroy releases both.
 */
package com.huawei.vassistant.phoneservice.impl.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.LocationUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.location.AndroidLocationService;
import com.huawei.vassistant.service.api.location.LocationInfoBean;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The phone's location from Android's LocationManager: the last known fix of any provider, or a
 * fresh one that the sync calls wait for, and its address from the Geocoder.
 */
@Router(target = AndroidLocationService.class)
public class LocationServiceImpl implements AndroidLocationService {
    private static final String TAG = "LocationServiceImpl";

    /**
     * Longest time getCoordinatesSync blocks waiting for a fresh fix when none is known.
     */
    private static final long SYNC_WAIT_SECONDS = 3L;

    /**
     * Created on the first request and shared by later ones. After destroy quits it, the next
     * request starts a new one.
     */
    private HandlerThread updateThread;

    /**
     * Written by the listener on the update thread and read on caller threads. It also counts as a
     * candidate in getLastKnownLocation.
     */
    private volatile Location lastLocation;

    /**
     * Holds only the listener of the latest request; requestUpdate removes the previous one before
     * registering a new one.
     */
    private LocationListener updateListener;

    @Override
    public Optional<LocationInfoBean> getLocationAsync() {
        // Geocoder lookup in fillAddress runs on the caller's thread and blocks while it resolves
        // the address.
        return getCoordinatesAsync().map(this::fillAddress);
    }

    @Override
    public Optional<LocationInfoBean> getLocationSync() {
        return getCoordinatesSync().map(this::fillAddress);
    }

    @Override
    public Optional<LocationInfoBean> getCoordinatesAsync() {
        if (!isLocationAllowed()) {
            return Optional.empty();
        }
        // The update is only requested here, not awaited. The first call on a phone with no known
        // fix returns empty, while a later call may see the new fix.
        requestUpdate(null);
        return Optional.ofNullable(getLastKnownLocation()).map(this::toBean);
    }

    @Override
    public Optional<LocationInfoBean> getCoordinatesSync() {
        if (!isLocationAllowed()) {
            return Optional.empty();
        }
        Location location = getLastKnownLocation();
        if (location == null) {
            // A known fix is returned without waiting, however old it is.
            CountDownLatch latch = new CountDownLatch(1);
            requestUpdate(latch);
            try {
                // The await result is ignored. On timeout, location is whatever lastLocation
                // holds, possibly null, which gives an empty result.
                latch.await(SYNC_WAIT_SECONDS, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                VaLog.warn(TAG, "wait location interrupted");
                // Restores the interrupt flag that await cleared.
                Thread.currentThread().interrupt();
            }
            location = lastLocation;
        }
        return Optional.ofNullable(location).map(this::toBean);
    }

    @Override
    public String getLocationText() {
        // Gives "" when location is not allowed, no fix is known, or the address is null, since
        // map turns a null into empty.
        return getLocationAsync().map(LocationInfoBean::getAddress).orElse("");
    }

    @Override
    public boolean isLocationAllowed() {
        // Either fine or coarse permission is enough.
        return hasPermission() && LocationUtil.isLocationEnabled();
    }

    @Override
    public boolean hasPermission() {
        Context context = AppConfig.getAppContext();
        return context != null
                && (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public synchronized void destroy() {
        if (updateListener != null) {
            LocationListener listener = updateListener;
            // The listener is copied into a local so the lambda can capture it.
            getLocationManager().ifPresent(locationManager -> locationManager.removeUpdates(listener));
            updateListener = null;
        }
        if (updateThread != null) {
            updateThread.quitSafely();
            updateThread = null;
        }
    }

    private Optional<LocationManager> getLocationManager() {
        Context context = AppConfig.getAppContext();
        Object service = context == null ? null : context.getSystemService(Context.LOCATION_SERVICE);
        return service instanceof LocationManager ? Optional.of((LocationManager) service) : Optional.empty();
    }

    private Location getLastKnownLocation() {
        // Picks the fix with the greatest getTime among lastLocation and each enabled provider's
        // cached fix. For example, with lastLocation at time 100 and a provider's fix at 120, the
        // provider's fix wins; on equal times the earlier candidate stays.
        Location best = lastLocation;
        Optional<LocationManager> manager = getLocationManager();
        if (!manager.isPresent()) {
            return best;
        }
        try {
            for (String provider : manager.get().getProviders(true)) {
                Location location = manager.get().getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            VaLog.warn(TAG, "no location permission");
        }
        return best;
    }

    /**
     * Synchronized with destroy, so the thread and listener fields change under one lock.
     */
    private synchronized void requestUpdate(CountDownLatch latch) {
        Optional<LocationManager> manager = getLocationManager();
        if (!manager.isPresent()) {
            return;
        }
        if (updateThread == null) {
            updateThread = new HandlerThread("LocationUpdate");
            updateThread.start();
        }
        if (updateListener != null) {
            manager.get().removeUpdates(updateListener);
            updateListener = null;
        }
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // The first provider to answer wins. removeUpdates(this) cancels the single
                // updates still pending on the other providers.
                lastLocation = location;
                getLocationManager().ifPresent(locationManager -> locationManager.removeUpdates(this));
                if (latch != null) {
                    latch.countDown();
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        updateListener = listener;
        try {
            for (String provider : manager.get().getProviders(true)) {
                // One single update is requested per enabled provider, delivered on the update
                // thread. With no provider enabled the listener never fires, and a sync caller
                // waits the full timeout.
                manager.get().requestSingleUpdate(provider, listener, updateThread.getLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            VaLog.warn(TAG, "request location failed");
        }
    }

    private LocationInfoBean toBean(Location location) {
        LocationInfoBean bean = new LocationInfoBean();
        // Coordinates are stored as text, and fillAddress parses them back into doubles.
        bean.setLatitude(String.valueOf(location.getLatitude()));
        bean.setLongitude(String.valueOf(location.getLongitude()));
        return bean;
    }

    private LocationInfoBean fillAddress(LocationInfoBean bean) {
        Context context = AppConfig.getAppContext();
        if (context == null || !Geocoder.isPresent()) {
            return bean;
        }
        try {
            // Asks for at most one address, and only the first is used.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(
                    Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude()), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                bean.setProvince(address.getAdminArea());
                bean.setCity(address.getLocality());
                bean.setDistrict(address.getSubLocality());
                // Fills the address field directly with the first address line, which may be null.
                bean.address = address.getAddressLine(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            VaLog.warn(TAG, "geocode failed");
        }
        return bean;
    }
}
