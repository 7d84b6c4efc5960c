package com.huawei.hms.site.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A model entity class that encapsulates site information.
 *
 */
public class Site implements Parcelable {
    /**
     * Parcelable.Creator object used for Site object.
     */
    public static final Creator<Site> CREATOR = new Creator<Site>() {
        /**
         * creates Site object from Parcel.
         *
         * @param source object of Parcel.
         * @return Site
         */
        @Override
        public Site createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which must read fields in exactly the order
            // writeToParcel wrote them.
            return new Site(source);
        }

        /**
         * creates array of Site object.
         *
         * @param size Create the number of Site object.
         * @return Site[]
         */
        @Override
        public Site[] newArray(int size) {
            // Returns an array of null slots that the framework fills in afterwards.
            return new Site[size];
        }
    };

    public String siteId;

    public String name;

    public String formatAddress;

    public AddressDetail address;

    public Coordinate location;

    public CoordinateBounds viewport;

    /**
     * NaN until a distance is set, so test it with isNaN rather than ==, because NaN never equals
     * itself.
     */
    public Double distance = Double.NaN;

    public Poi poi;

    /**
     * Defaults to 0, so an unset offset reads the same as a real zero offset from UTC.
     */
    public Integer utcOffset = 0;

    public AutoCompletePrediction prediction;

    /**
     * Empty constructor.
     */
    public Site() {
    }

    /**
     * Constructor with Parcel as parameter.
     *
     * @param in object Parcel.
     */
    public Site(Parcel in) {
        // Reads must follow the write order in writeToParcel exactly. Adding, removing or
        // reordering a field on only one side shifts every later read onto the wrong bytes.
        siteId = in.readString();
        name = in.readString();
        formatAddress = in.readString();
        // Each nested type is read with its own class loader so that its Creator can be found. A
        // null written on the other side comes back as null.
        address = in.readParcelable(AddressDetail.class.getClassLoader());
        location = in.readParcelable(Coordinate.class.getClassLoader());
        viewport = in.readParcelable(CoordinateBounds.class.getClassLoader());
        // Read as a primitive, so the value always arrives non-null here.
        distance = in.readDouble();
        poi = in.readParcelable(Poi.class.getClassLoader());
        // Read as a primitive int, so utcOffset is never null after unparcelling.
        utcOffset = in.readInt();
        prediction = in.readParcelable(AutoCompletePrediction.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are reported.
        return 0;
    }

    /**
     * Returns an AddressDetail object that provides the detailed address of the specified site.
     *
     * @return AddressDetail
     */
    public AddressDetail getAddress() {
        return address;
    }

    /**
     * Returns a Double indicating the distance between the specified site and the queried location.
     *
     * @return Double
     */
    public Double getDistance() {
        return distance;
    }

    /**
     * Returns formatted address information of a specified site.
     *
     * @return String
     */
    public String getFormatAddress() {
        return formatAddress;
    }

    /**
     * Returns a Coordinate object indicating the coordinates of the specified site.
     *
     * @return Coordinate
     */
    public Coordinate getLocation() {
        return location;
    }

    /**
     * Returns a name of a specified site.
     *
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * Returns a POI object that can be a site .
     *
     * @return Poi
     */
    public Poi getPoi() {
        return poi;
    }

    /**
     * Returns a prediction object from place auto-completion.
     *
     * @return AutoCompletePrediction
     */
    public AutoCompletePrediction getPrediction() {
        return prediction;
    }

    /**
     * Returns a String indicating the unique ID of a specified site.
     *
     * @return String
     */
    public String getSiteId() {
        return siteId;
    }

    /**
     * Returns a timeZone offset value of a specified site
     *
     * @return Integer
     */
    public Integer getUtcOffset() {
        return utcOffset;
    }

    /**
     * Returns the viewports of a specified site.
     *
     * @return CoordinateBounds
     */
    public CoordinateBounds getViewport() {
        return viewport;
    }

    /**
     * Sets detailed address information of a specified site.
     *
     * @param address AddressDetail object that provides the detailed address of the specified site.
     */
    public void setAddress(AddressDetail address) {
        this.address = address;
    }

    /**
     * Sets distance between the location of the specified site and the queried location.
     *
     * @param distance distance between the location of the specified site and the queried location.
     */
    public void setDistance(Double distance) {
        // Accepts null, but a null distance must not reach writeToParcel, where unboxing it throws
        // NullPointerException.
        this.distance = distance;
    }

    /**
     * Sets the formatted address of a specified site
     *
     * @param formatAddress formatted address of a specified site
     */
    public void setFormatAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    /**
     * Sets coordinates of a specified site.
     *
     * @param location Coordinates of a specified site.
     */
    public void setLocation(Coordinate location) {
        this.location = location;
    }

    /**
     * Sets the name of the search result.
     *
     * @param name Site name of the search result.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets a POI object that can be a site .
     *
     * @param poi A POI object that can be a site .
     */
    public void setPoi(Poi poi) {
        this.poi = poi;
    }

    /**
     * Sets a prediction object from place auto-completion.
     *
     * @param prediction A prediction object from place auto-completion.
     */
    public void setPrediction(AutoCompletePrediction prediction) {
        this.prediction = prediction;
    }

    /**
     * Sets a unique ID of a specified site.
     *
     * @param siteId a unique ID of a specified site.
     */
    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    /**
     * Sets the time zone offset value where a specific site is located.
     *
     * @param utcOffset offset from UTC.
     */
    public void setUtcOffset(Integer utcOffset) {
        // Accepts null, but a null offset must not reach writeToParcel, where unboxing it for
        // writeInt throws NullPointerException.
        this.utcOffset = utcOffset;
    }

    /**
     * Sets the viewport of a specified site.
     *
     * @param viewport viewport of a specified site.
     */
    public void setViewport(CoordinateBounds viewport) {
        this.viewport = viewport;
    }

    /**
     * Returns a String object of Site containing site object attributes.
     *
     * @return String
     */
    @Override
    public String toString() {
        return "Site{"
                + "siteId='" + siteId + '\'' + ", name='" + name + '\'' + ", formatAddress='" + formatAddress + '\''
                + ", address=" + address + ", location=" + location + ", viewport=" + viewport + ", distance="
                + distance + ", poi=" + poi + ", prediction=" + prediction + ", utcOffset=" + utcOffset + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay in step with the read order in Site(Parcel).
        dest.writeString(siteId);
        dest.writeString(name);
        dest.writeString(formatAddress);
        dest.writeParcelable(address, flags);
        dest.writeParcelable(location, flags);
        dest.writeParcelable(viewport, flags);
        // Unboxes distance, so it must be non-null here.
        dest.writeDouble(distance);
        dest.writeParcelable(poi, flags);
        // Unboxes utcOffset, so it must be non-null here.
        dest.writeInt(utcOffset);
        dest.writeParcelable(prediction, flags);
    }
}
