/*
 * Describes a scanned Bluetooth device so it can cross binder calls: its address, name, a standard
 * number, service UUIDs and a map of integer keys to byte arrays. writeToParcel and CREATOR must
 * keep the same field order: address, name, standard, UUID array, then the map.
 */
package com.huawei.iconnect.wearable.config;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.HashMap;

public class BluetoothDeviceData implements Parcelable {
    public static final Creator<BluetoothDeviceData> CREATOR = new Creator<BluetoothDeviceData>() {
        @Override
        public BluetoothDeviceData createFromParcel(Parcel in) {
            if (in == null) {
                return null;
            }
            String addr = in.readString();
            String deviceName = in.readString();
            int standard = in.readInt();
            ParcelUuid[] serviceUuids = in.createTypedArray(ParcelUuid.CREATOR);
            // The map is read in the argument list, after the four earlier reads, which matches
            // its last position in writeToParcel.
            return new BluetoothDeviceData(in.readHashMap(HashMap.class.getClassLoader()), addr, deviceName, standard, serviceUuids);
        }

        @Override
        public BluetoothDeviceData[] newArray(int size) {
            return new BluetoothDeviceData[size];
        }
    };
    public final String address;
    public final HashMap<Integer, byte[]> dataMap;
    public final String deviceName;
    public final ParcelUuid[] serviceUuids;
    public final int standard;

    public BluetoothDeviceData(HashMap<Integer, byte[]> dataMap, String address, String deviceName, int stdScan, ParcelUuid[] uuids) {
        this.address = address;
        this.deviceName = deviceName;
        this.standard = stdScan;
        // A null UUID array becomes an empty one and a given array is cloned, so later changes to
        // the caller's array do not reach this object. The map is kept by reference.
        if (uuids == null) {
            this.serviceUuids = new ParcelUuid[0];
        } else {
            this.serviceUuids = (ParcelUuid[]) uuids.clone();
        }
        this.dataMap = dataMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.deviceName);
        dest.writeInt(this.standard);
        dest.writeTypedArray(this.serviceUuids, flags);
        dest.writeMap(this.dataMap);
    }

    /**
     * Drops the colons and keeps the second half of what remains, so logs show only part of the
     * address. For 11:22:33:44:55:66 the twelve hex digits give 445566. A null address becomes the
     * text null and yields ll.
     */
    public static String shortenAddress(String address) {
        String shortenAddr = String.valueOf(address).replace(":", "");
        return shortenAddr.substring(shortenAddr.length() / 2);
    }

    @Override
    public String toString() {
        return "BluetoothDeviceData{address='" + shortenAddress(this.address) + '\'' + ", deviceName='" + this.deviceName + '\'' + ", standard=" + this.standard + ", uuids=" + Arrays.toString(this.serviceUuids) + '}';
    }
}
