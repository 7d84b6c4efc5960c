package com.huawei.vassistant.service.api.location;

/**
 * api: location service for get the location information.
 */
public interface AndroidLocationService extends LocationService {
}
