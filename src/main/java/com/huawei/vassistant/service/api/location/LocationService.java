package com.huawei.vassistant.service.api.location;

import com.huawei.vassistant.base.util.LocationUtil;

import java.util.Optional;

/**
 * api: abstract location service for get the location information.
 */
public interface LocationService {
    /**
     * get UserLocation information asynchronously
     *
     * @return {@link LocationInfoBean} location information
     */
    Optional<LocationInfoBean> getLocationAsync();

    /**
     * get UserLocation information synchronously
     *
     * @return {@link LocationInfoBean} location information
     */
    Optional<LocationInfoBean> getLocationSync();

    /**
     * get Coordinate information asynchronously
     *
     * @return {@link LocationInfoBean}  location information
     */
    Optional<LocationInfoBean> getCoordinatesAsync();

    /**
     * get Coordinate information synchronously
     *
     * @return {@link LocationInfoBean}  location information
     */
    Optional<LocationInfoBean> getCoordinatesSync();

    /**
     * get Location from local
     *
     * @return location text
     */
    String getLocationText();

    /**
     * get ErrorCode , 1 for locationDisabled, 2 for permission unavailable, 3 for offline using.
     *
     * @return {@link Integer} errorCode information
     */
    default int getErrorCode() {
        // Permission is checked before the location switch, so missing permission gives 2 even
        // when location is also off. 3 means both checks passed.
        return !hasPermission()
            ? 2
            : !LocationUtil.isLocationEnabled()
                ? 1
                : 3;
    }

    /**
     * Obtain the status of the positioning function.
     * <p>
     * 1 is location disabled.
     * <p>
     * 2 is disabled VA location permission.
     * <p>
     * 0 is enabled VA Location permission,and location enabled
     *
     * @return {@link Integer} Location Status
     */
    default int getLocationStatus() {
        // Same order as getErrorCode, but the all-clear result here is 0, not 3.
        return !hasPermission()
            ? 2
            : LocationUtil.isLocationEnabled() ? 0 : 1;
    }

    /**
     * judge whether location service is allowed or not
     *
     * @return {@link Boolean} is permission allowed or not
     */
    boolean isLocationAllowed();

    /**
     * Has Permission Allowed
     *
     * @return {@link Boolean} is hasPermission allowed or not
     */
    boolean hasPermission();

    /**
     * Get the precision-converted location information
     *
     * @param target     Data to be processed
     * @param decimalNum Retain the accuracy after the decimal point
     * @return String
     */
    default String getPrecisionConversion(String target, int decimalNum) {
        // Null gives an empty string, and text without a dot comes back unchanged.
        if (target == null) {
            return "";
        }
        String blankSign = ".";
        int toIndex = target.indexOf(blankSign);
        if (toIndex == -1) {
            return target;
        }
        // Keeps the dot plus decimalNum digits and truncates without rounding. For example,
        // "116.40739" with 2 gives endNum 3+3=6 and returns "116.40". With 0 the result ends at
        // the dot, "116.". A string already short enough is returned as is.
        int tempNum = decimalNum + 1;
        int endNum = toIndex + tempNum;
        return target.length() > endNum ? target.substring(0, endNum) : target;
    }

    /**
     * destroy
     */
    void destroy();

    /**
     * Location Error Code Class
     */
    class LocationCode {
    }
}
