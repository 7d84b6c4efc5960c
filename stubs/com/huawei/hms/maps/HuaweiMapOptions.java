package com.huawei.hms.maps;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

/**
 * Stand-in for HMS Map Kit's HuaweiMapOptions (not served by any registry): the options of a map;
 * the stand-in keeps the map type.
 */
public class HuaweiMapOptions implements Parcelable {
    public static final Creator<HuaweiMapOptions> CREATOR = new Creator<HuaweiMapOptions>() {
        @Override
        public HuaweiMapOptions createFromParcel(Parcel source) {
            HuaweiMapOptions options = new HuaweiMapOptions();
            options.mapType = source.readInt();
            return options;
        }

        @Override
        public HuaweiMapOptions[] newArray(int size) {
            return new HuaweiMapOptions[size];
        }
    };

    private int mapType = HuaweiMap.MAP_TYPE_NORMAL;

    /**
     * Ignores the context and attrs and gives default options, whereas the library class reads the
     * map's layout attributes.
     */
    public static HuaweiMapOptions createFromAttributes(Context context, AttributeSet attrs) {
        return new HuaweiMapOptions();
    }

    public HuaweiMapOptions mapType(int type) {
        mapType = type;
        return this;
    }

    public int getMapType() {
        return mapType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mapType);
    }
}
