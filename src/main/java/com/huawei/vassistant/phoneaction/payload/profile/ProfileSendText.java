/*
 * Holds a slot key and slot value, a list of ProfileAddress places, an address count and a repeat
 * flag as public fields with plain getters and setters, with no validation or derived values.
 */
package com.huawei.vassistant.phoneaction.payload.profile;

import com.huawei.ziri.util.ProfileAddress;

import java.util.ArrayList;

public class ProfileSendText {
    public String slotsKeys;

    public String slotsValue;

    public ArrayList<ProfileAddress> places;

    public int addressNum;

    /**
     * Stored as an int rather than a boolean, and no range is enforced here.
     */
    public int isRepeated;

    public int getAddressNum() {
        return addressNum;
    }

    public int getIsRepeated() {
        return isRepeated;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list show up in this
     * object.
     */
    public ArrayList<ProfileAddress> getPoiPlaces() {
        return places;
    }

    public String getSlotsKeys() {
        return slotsKeys;
    }

    public String getSlotsValue() {
        return slotsValue;
    }

    public void setAddressNum(int addressNum) {
        this.addressNum = addressNum;
    }

    public void setIsRepeated(int isRepeated) {
        this.isRepeated = isRepeated;
    }

    public void setPoiPlaces(ArrayList<ProfileAddress> places) {
        this.places = places;
    }

    public void setSlotsKeys(String slotsKeys) {
        this.slotsKeys = slotsKeys;
    }

    public void setAddressNum(String slotsValue) {
        this.slotsValue = slotsValue;
    }
}
