/*
 * Describes the main payload of one IDS request: a data type string, three kinds of keys
 * (DatabusKeys, EntitiesCommonKeys and a string map of entity keys), and an IdsDataValues holding
 * the value itself. Every part is a Parcelable, so the whole object travels through a Parcel by
 * nesting. writeToParcel writes the type, then each nested object and the map, and the Parcel
 * constructor reads them back in the same order. Any part may be null; EntitiesBaseBuilder, for
 * example, sets only the type, the entity-key map and the values.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * IDS 主数据：数据类型、键（databus 键、实体通用键或实体键值）和数据值
 */
public class IdsMainData implements Parcelable {
    /**
     * Found by reflection when an enclosing object calls readParcelable, so it must stay public
     * static and named CREATOR.
     */
    public static final Creator<IdsMainData> CREATOR = new Creator<IdsMainData>() {
        @Override
        public IdsMainData createFromParcel(Parcel source) {
            return new IdsMainData(source);
        }

        @Override
        public IdsMainData[] newArray(int size) {
            return new IdsMainData[size];
        }
    };

    public String mDataType;

    /**
     * Null unless set through setDatabusKeys or read from a Parcel; EntitiesBaseBuilder leaves it
     * null.
     */
    public DatabusKeys mDatabusKeys;

    /**
     * Also null unless set, and in that case it is written as a null marker.
     */
    public EntitiesCommonKeys mEntitiesCommonKeys;

    /**
     * Entity keys as plain name-to-value strings. They are written with writeMap, so a null map is
     * read back as null.
     */
    public Map<String, String> mEntitiesKeys;

    /**
     * Holds the value, version, extension JSON and update time. EntitiesBaseBuilder stores its own
     * IdsDataValues instance here by reference, so later edits to that instance show up in this
     * object.
     */
    public IdsDataValues mIdsDataValues;

    public IdsMainData() {
    }

    /**
     * Each nested Parcelable is read with this class's loader, which must be able to load the
     * nested classes. readParcelable returns null where writeParcelable wrote a null, so absent
     * key groups come back as null. readHashMap returns an untyped HashMap, so the
     * String-to-String typing of mEntitiesKeys is not checked on read.
     */
    public IdsMainData(Parcel in) {
        this.mDataType = in.readString();
        this.mDatabusKeys = in.readParcelable(getClass().getClassLoader());
        this.mEntitiesCommonKeys = in.readParcelable(getClass().getClassLoader());
        this.mEntitiesKeys = in.readHashMap(getClass().getClassLoader());
        this.mIdsDataValues = in.readParcelable(getClass().getClassLoader());
    }

    public String getDataType() {
        return mDataType;
    }

    public void setDataType(String dataType) {
        this.mDataType = dataType;
    }

    public DatabusKeys getDatabusKeys() {
        return mDatabusKeys;
    }

    public void setDatabusKeys(DatabusKeys databusKeys) {
        this.mDatabusKeys = databusKeys;
    }

    public EntitiesCommonKeys getEntitiesCommonKeys() {
        return mEntitiesCommonKeys;
    }

    public void setEntitiesCommonKeys(EntitiesCommonKeys entitiesCommonKeys) {
        this.mEntitiesCommonKeys = entitiesCommonKeys;
    }

    public Map<String, String> getEntitiesKeys() {
        return mEntitiesKeys;
    }

    public void setEntitiesKeys(Map<String, String> entitiesKeys) {
        this.mEntitiesKeys = entitiesKeys;
    }

    public IdsDataValues getIdsDataValues() {
        return mIdsDataValues;
    }

    public void setIdsDataValues(IdsDataValues idsDataValues) {
        this.mIdsDataValues = idsDataValues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here (type, databus keys, common keys, entity-key map, values) is the
     * contract the Parcel constructor depends on. writeParcelable records the class name of each
     * nested object, so the receiver needs the same classes available.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mDataType);
        dest.writeParcelable(this.mDatabusKeys, flags);
        dest.writeParcelable(this.mEntitiesCommonKeys, flags);
        dest.writeMap(this.mEntitiesKeys);
        dest.writeParcelable(this.mIdsDataValues, flags);
    }

    /**
     * databus 数据的键
     */
    public static class DatabusKeys implements Parcelable {
        /**
         * Lets an enclosing readParcelable rebuild DatabusKeys; Parcelable requires it to be
         * public static and named CREATOR.
         */
        public static final Creator<DatabusKeys> CREATOR = new Creator<DatabusKeys>() {
            @Override
            public DatabusKeys createFromParcel(Parcel source) {
                return new DatabusKeys(source);
            }

            @Override
            public DatabusKeys[] newArray(int size) {
                return new DatabusKeys[size];
            }
        };

        public String mKey;

        public String mLocation;

        public String mLang;

        /**
         * Extra JSON string passed through as-is; this class never parses it.
         */
        public String mExSpecialJson;

        public String mExkey1;

        public String mExkey2;

        public String mExkey3;

        public DatabusKeys() {
        }

        /**
         * Copies all seven builder fields. A null builder gives an all-null key set, identical to
         * the no-argument constructor.
         */
        public DatabusKeys(Builder builder) {
            if (builder != null) {
                this.mKey = builder.mKey;
                this.mLocation = builder.mLocation;
                this.mLang = builder.mLang;
                this.mExSpecialJson = builder.mExSpecialJson;
                this.mExkey1 = builder.mExkey1;
                this.mExkey2 = builder.mExkey2;
                this.mExkey3 = builder.mExkey3;
            }
        }

        /**
         * Reads seven strings in the same order writeToParcel writes them: key, location, lang,
         * special JSON and the three extra keys.
         */
        public DatabusKeys(Parcel in) {
            this.mKey = in.readString();
            this.mLocation = in.readString();
            this.mLang = in.readString();
            this.mExSpecialJson = in.readString();
            this.mExkey1 = in.readString();
            this.mExkey2 = in.readString();
            this.mExkey3 = in.readString();
        }

        public String getKey() {
            return mKey;
        }

        public String getLocation() {
            return mLocation;
        }

        public String getLang() {
            return mLang;
        }

        public String getExSpecialJson() {
            return mExSpecialJson;
        }

        public String getExkey1() {
            return mExkey1;
        }

        public String getExkey2() {
            return mExkey2;
        }

        public String getExkey3() {
            return mExkey3;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mKey);
            dest.writeString(this.mLocation);
            dest.writeString(this.mLang);
            dest.writeString(this.mExSpecialJson);
            dest.writeString(this.mExkey1);
            dest.writeString(this.mExkey2);
            dest.writeString(this.mExkey3);
        }

        /**
         * Fluent builder for DatabusKeys. Every setter returns this and build copies the current
         * values, so one builder can produce several independent key sets.
         */
        public static class Builder {
            public String mKey;

            public String mLocation;

            public String mLang;

            public String mExSpecialJson;

            public String mExkey1;

            public String mExkey2;

            public String mExkey3;

            public Builder setKey(String key) {
                this.mKey = key;
                return this;
            }

            public Builder setLocation(String location) {
                this.mLocation = location;
                return this;
            }

            public Builder setLang(String lang) {
                this.mLang = lang;
                return this;
            }

            public Builder setExSpecialJson(String exSpecialJson) {
                this.mExSpecialJson = exSpecialJson;
                return this;
            }

            public Builder setExkey1(String exkey1) {
                this.mExkey1 = exkey1;
                return this;
            }

            public Builder setExkey2(String exkey2) {
                this.mExkey2 = exkey2;
                return this;
            }

            public Builder setExkey3(String exkey3) {
                this.mExkey3 = exkey3;
                return this;
            }

            /**
             * Each call makes a new DatabusKeys from the builder's current fields.
             */
            public DatabusKeys build() {
                return new DatabusKeys(this);
            }
        }
    }

    /**
     * 实体数据的通用键
     */
    public static class EntitiesCommonKeys implements Parcelable {
        /**
         * Rebuilds EntitiesCommonKeys when IdsMainData reads its Parcel.
         */
        public static final Creator<EntitiesCommonKeys> CREATOR = new Creator<EntitiesCommonKeys>() {
            @Override
            public EntitiesCommonKeys createFromParcel(Parcel source) {
                return new EntitiesCommonKeys(source);
            }

            @Override
            public EntitiesCommonKeys[] newArray(int size) {
                return new EntitiesCommonKeys[size];
            }
        };

        public String mKey;

        public String mOwnerId;

        public String mExkey1;

        public String mExkey2;

        public String mExkey3;

        public EntitiesCommonKeys() {
        }

        /**
         * Copies all five builder fields, or leaves them null when the builder is null.
         */
        public EntitiesCommonKeys(Builder builder) {
            if (builder != null) {
                this.mKey = builder.mKey;
                this.mOwnerId = builder.mOwnerId;
                this.mExkey1 = builder.mExkey1;
                this.mExkey2 = builder.mExkey2;
                this.mExkey3 = builder.mExkey3;
            }
        }

        /**
         * Reads the key, the owner id and the three extra keys in writeToParcel's order;
         * readString preserves null strings.
         */
        public EntitiesCommonKeys(Parcel in) {
            this.mKey = in.readString();
            this.mOwnerId = in.readString();
            this.mExkey1 = in.readString();
            this.mExkey2 = in.readString();
            this.mExkey3 = in.readString();
        }

        public String getKey() {
            return mKey;
        }

        public String getOwnerId() {
            return mOwnerId;
        }

        public String getExkey1() {
            return mExkey1;
        }

        public String getExkey2() {
            return mExkey2;
        }

        public String getExkey3() {
            return mExkey3;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mKey);
            dest.writeString(this.mOwnerId);
            dest.writeString(this.mExkey1);
            dest.writeString(this.mExkey2);
            dest.writeString(this.mExkey3);
        }

        /**
         * Same chaining pattern as DatabusKeys.Builder, but without location, language or special
         * JSON; build takes a snapshot of the current values.
         */
        public static class Builder {
            public String mKey;

            public String mOwnerId;

            public String mExkey1;

            public String mExkey2;

            public String mExkey3;

            public Builder setKey(String key) {
                this.mKey = key;
                return this;
            }

            public Builder setOwnerId(String ownerId) {
                this.mOwnerId = ownerId;
                return this;
            }

            public Builder setExkey1(String exkey1) {
                this.mExkey1 = exkey1;
                return this;
            }

            public Builder setExkey2(String exkey2) {
                this.mExkey2 = exkey2;
                return this;
            }

            public Builder setExkey3(String exkey3) {
                this.mExkey3 = exkey3;
                return this;
            }

            public EntitiesCommonKeys build() {
                return new EntitiesCommonKeys(this);
            }
        }
    }

    /**
     * 数据值：内容、数据版本、扩展 json 和最后更新时间
     */
    public static class IdsDataValues implements Parcelable {
        /**
         * Rebuilds IdsDataValues when IdsMainData reads its Parcel.
         */
        public static final Creator<IdsDataValues> CREATOR = new Creator<IdsDataValues>() {
            @Override
            public IdsDataValues createFromParcel(Parcel source) {
                return new IdsDataValues(source);
            }

            @Override
            public IdsDataValues[] newArray(int size) {
                return new IdsDataValues[size];
            }
        };

        public String mValue;

        /**
         * Data version as an int; it is 0 when never set.
         */
        public int mDataVersion;

        public String mExtensionJson;

        /**
         * Last update time as a long. It has a getter but no setter, so it is set only through the
         * public field or a Parcel read, and stays 0 otherwise.
         */
        public long mLastUpdateTime;

        public IdsDataValues() {
        }

        /**
         * The read order is string, int, string, long, matching writeToParcel; a mismatch would
         * reinterpret the bytes of one field as another type.
         */
        public IdsDataValues(Parcel in) {
            this.mValue = in.readString();
            this.mDataVersion = in.readInt();
            this.mExtensionJson = in.readString();
            this.mLastUpdateTime = in.readLong();
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String value) {
            this.mValue = value;
        }

        public int getDataVersion() {
            return mDataVersion;
        }

        public void setDataVersion(int dataVersion) {
            this.mDataVersion = dataVersion;
        }

        public String getExtensionJson() {
            return mExtensionJson;
        }

        public void setExtensionJson(String extensionJson) {
            this.mExtensionJson = extensionJson;
        }

        public long getLastUpdateTime() {
            return mLastUpdateTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes mLastUpdateTime as well, so a value set on one side reaches the other even
         * without a setter.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mValue);
            dest.writeInt(this.mDataVersion);
            dest.writeString(this.mExtensionJson);
            dest.writeLong(this.mLastUpdateTime);
        }
    }
}
