package com.huawei.hms.api;

/**
 * Stand-in for the HMS com.huawei.hms.api.Api (not served by any registry): names an HMS API and
 * the kind of options its clients take.
 */
public class Api<O extends Api.ApiOptions> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    /**
     * Options of an API client.
     */
    public interface ApiOptions {
        /**
         * An API without options.
         */
        final class NoOptions implements ApiOptions {
        }
    }
}
