package com.huawei.hiassistant.platform.base.grs;

/**
 * grsconstants
 */
public class GrsConstants {

    /**
     * appNameRegisterToGrs
     */
    public static final String APPNAME_REGISTERED_TO_GRS = "hivoiceoversea";

    /**
     * SERVICE_NAME_HIANALYTICS
     */
    public static final String SERVICE_NAME_HIANALYTICS = "com.huawei.cloud.hianalytics.geoip";

    /**
     * DEFAULT_SERVICE_NAME
     */
    public static final String DEFAULT_SERVICE_NAME = "com.huawei.hiassistant";

    /**
     * SERVICE_KEY_HIANALYTICS
     */
    public static final String SERVICE_KEY_HIANALYTICS = "hianalytics";

    /**
     * ROUTE_BY_REG_COUNTRY
     */
    public static final String ROUTE_BY_REG_COUNTRY = "reg_country";

    /**
     * ROUTE_BY_ISSUE_COUNTRY
     */
    public static final String ROUTE_BY_ISSUE_COUNTRY = "issue_country";

    /**
     * ROUTE_BY_GEO_IP
     */
    public static final String ROUTE_BY_GEO_IP = "geo_ip";

    /**
     * ROUTE_BY_SER_COUNTRY
     */
    public static final String ROUTE_BY_SER_COUNTRY = "ser_country";

}
