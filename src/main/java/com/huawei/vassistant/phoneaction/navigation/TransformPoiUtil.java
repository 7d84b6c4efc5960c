/*
 * Converts longitude/latitude pairs between map coordinate systems with fixed closed-form formulas
 * and keeps no state. bd09ToGcj02 removes a constant offset and a small polar distortion.
 * convertCoordinate builds a position-dependent shift from transformLon and transformLat, then
 * adds it for the "wgsToGcj" type or subtracts it for any other type. wgs84ToGcj02 is the forward
 * case, and points rejected by isOutOfChina come back unchanged.
 */
package com.huawei.vassistant.phoneaction.navigation;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.NumberUtil;

/**
 * 获取两个地图之前的偏移后的经纬度
 *
 */
public class TransformPoiUtil {
    /**
     * 变换常量 3000π/180, 用于百度坐标转换计算
     */
    private static final double Y_VALUE = (3000.0 * Math.PI) / 180.0;

    /**
     * 百度转GCJ02
     * 腾讯与百度互转
     * @param lon  经度
     * @param lat  纬度
     */
    public static double[] bd09ToGcj02(String lon, String lat) {
        // 0.0 is the fallback handed to NumberUtil.parseDouble for text it cannot parse, so a bad
        // string is converted as a zero coordinate rather than raising.
        double lonValue = NumberUtil.parseDouble(lon, 0.0);
        double latValue = NumberUtil.parseDouble(lat, 0.0);
        // Removes the constant offsets first, e.g. (116.4065, 39.916) becomes x=116.4, y=39.91
        // before the polar step.
        double xValue = lonValue - 0.0065;
        double yValue = latValue - 0.006;
        // Radius and angle of (x, y), each nudged by a tiny sine or cosine term of the other axis
        // times Y_VALUE; the two array slots below turn them back into longitude and latitude.
        double zValue = Math.sqrt(xValue * xValue + yValue * yValue) - 0.00002 * Math.sin(yValue * Y_VALUE);
        double theta = Math.atan2(yValue, xValue) - 0.000003 * Math.cos(xValue * Y_VALUE);
        double[] resultList = new double[2];
        resultList[0] = zValue * Math.cos(theta);
        resultList[1] = zValue * Math.sin(theta);
        return resultList;
    }

    /**
     * 纬度转换
     * @param lon  经度
     * @param lat 纬度
     */
    public static double transformLat(double lon, double lat) {
        // A quadratic in the offsets plus three rows of sine terms; the sum is an unscaled shift
        // that convertCoordinate later turns into degrees.
        double ret = -100.0 + 2.0 * lon + 3.0 * lat + 0.2 * lat * lat + 0.1 * lon * lat
            + 0.2 * Math.sqrt(Math.abs(lon));
        ret += (20.0 * Math.sin(6.0 * lon * Math.PI) + 20.0 * Math.sin(2.0 * lon * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lat * Math.PI) + 40.0 * Math.sin(lat / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(lat / 12.0 * Math.PI) + 320 * Math.sin(lat * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * 经度转换
     * @param lon  经度
     * @param lat 纬度
     */
    public static double transformLon(double lon, double lat) {
        double ret = 300.0 + lon + 2.0 * lat + 0.1 * lon * lon + 0.1 * lon * lat + 0.1 * Math.sqrt(Math.abs(lon));
        ret += (20.0 * Math.sin(6.0 * lon * Math.PI) + 20.0 * Math.sin(2.0 * lon * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lon * Math.PI) + 40.0 * Math.sin(lon / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(lon / 12.0 * Math.PI) + 300.0 * Math.sin(lon / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * WGS84转GCJ与GCJ偏转POI点
     * @param lon 经度
     * @param lat 纬度
     */
    public static double[] wgs84ToGcj02(double lon, double lat) {
        return convertCoordinate("wgsToGcj", lon, lat);
    }
    /**
     * 地图坐标转换
     * @param type 转换类型
     * @param lon 经度
     * @param lat 纬度
     */
    public static double[] convertCoordinate(String type, double lon, double lat) {
        if (isOutOfChina(lon, lat)) {
            return new double[]{lon, lat};
        }
        // Both helpers receive offsets from (105, 35), not raw coordinates, e.g. lon 116.4 and lat
        // 39.9 are passed as 11.4 and 4.9.
        double dlon = transformLon(lon - 105.0, lat - 35.0);
        double dlat = transformLat(lon - 105.0, lat - 35.0);
        double radlat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radlat);
        final double aValue = 6378245.0;
        final double axisValue = 0.00669342162296594323;
        double temp1 = 1 - axisValue * magic * magic;
        double sqrtMagic = Math.sqrt(temp1);
        // Each shift is divided by the length of one degree at this latitude, derived from aValue,
        // axisValue and cos(radlat), so the results are in degrees.
        dlon = (dlon * 180.0) / (aValue / sqrtMagic * Math.cos(radlat) * Math.PI);
        dlat = (dlat * 180.0) / (aValue * (1 - axisValue) / (temp1 * sqrtMagic) * Math.PI);
        double mglon = lon + dlon;
        double mglat = lat + dlat;
        if (TextUtils.equals(type, "wgsToGcj")) {
            return new double[]{mglon, mglat};
        } else {
            // Any type other than "wgsToGcj" mirrors the shifted point about the input, which
            // equals lon - dlon and lat - dlat; e.g. a shift of +0.005 gives lon - 0.005.
            return new double[]{lon * 2 - mglon, lat * 2 - mglat}; }
    }

    /**
     * 是否在中国范围之外
     * @param lon  经度
     * @param lat 纬度
     * return 是否在中国范围之外
     */
    public static boolean isOutOfChina(double lon, double lat) {
        // A plain bounding box; e.g. lon 139.69 exceeds 137.8347, so convertCoordinate returns
        // that point unchanged.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }
}
