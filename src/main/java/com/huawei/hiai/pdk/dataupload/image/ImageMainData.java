/*
 * Bundles one batch of images for upload: ImageMainData holds either a list of Bitmap-based
 * ImageBean entries or a list of byte-array ImageBytesBean entries, plus a type flag and a
 * correlation flag. Each of the three classes is made only through its nested Builder, whose
 * setters store a value and return the builder for chaining. Each build() passes the builder to a
 * private constructor that copies the builder's current field values into the new object. The
 * usual order is to build each bean, collect the beans into a List, then hand that list and the
 * matching type to ImageMainData.Builder before calling build.
 */
package com.huawei.hiai.pdk.dataupload.image;

import android.graphics.Bitmap;

import java.util.List;

/**
 * ImageMainData是用来构建将要上传图片数据的实体类，使用建造者模式
 *
 */
public class ImageMainData {
    /**
     * 图片数据的类型
     */
    public enum ImageDataTypeEnum {
        /**
         * 图片类型为Bitmap格式
         */
        TYPE_BITMAP,
        /**
         * 图片类型为bytes格式
         */
        TYPE_BYTES,
    }

    /**
     * Defaults to false when setIsCorrelative is never called on the builder.
     */
    public boolean mIsCorrelative; // 此组图片是否关联
    /**
     * This flag is the only thing in this class that says which list to read, and build does not
     * check that it matches the list that was actually set; both lists may be set, or neither, and
     * it stays null if setImageDataType was not called.
     */
    public ImageDataTypeEnum mImageDataTypeEnum;
    /**
     * The constructor stores the builder's list reference, not a copy, so adding to or removing
     * from that list after build is visible through this field.
     */
    public List<ImageBytesBean> mImageBytesBeanList; // byte格式的图片集合
    public List<ImageBean> mImageBeanList; // Bitmap格式的图片集合

    /**
     * 获取Bitmap格式的图片集合
     *
     * @return Bitmap格式的图片集合 List
     */
    public List<ImageBean> getImageBeanList() {
        return mImageBeanList;
    }

    /**
     * 获取bytes格式的图片集合
     *
     * @return bytes格式的图片集合 List
     */
    public List<ImageBytesBean> getImageBytesBeanList() {
        return mImageBytesBeanList;
    }

    /**
     * 获取图片类型的枚举，包括Bitmap、bytes两种格式 {@link ImageMainData.ImageDataTypeEnum }
     *
     * @return 图片类型的枚举 {@link ImageMainData.ImageDataTypeEnum }
     */
    public ImageDataTypeEnum getImageDataTypeEnum() {
        return mImageDataTypeEnum;
    }

    /**
     * 获取此集合的图片是否具有关联性
     *
     * @return 此集合的图片是否具有关联性
     */
    public boolean isCorrelative() {
        return mIsCorrelative;
    }

    /**
     * Bitmap格式的图片数据，通过{@link ImageBean.Builder}创建
     */
    public static class ImageBean {
        /**
         * Defaults to 0 if setCostTime is never called; the setter describes the unit as
         * milliseconds, and no range is enforced, so negative values are stored as given.
         */
        public long mCostTime; // 图片采集到上传的总时间
        public Bitmap mImage; // 图片资源
        public String mDataLabel; // 数据标签
        public String mImageId; // 图片ID

        /**
         * 获取图片采集到上传的总时间 此时间通过setCostTime()方法设置的准确性由用户决定，本类只起了一个存储的作用；
         *
         * @return 图片采集到上传的总时间
         */
        public long getCostTime() {
            return mCostTime;
        }

        /**
         * 获取数据标签
         *
         * @return 数据标签
         */
        public String getDataLabel() {
            return mDataLabel;
        }

        /**
         * 获取Bitmap格式的图片
         *
         * @return Bitmap图片
         */
        public Bitmap getImage() {
            return mImage;
        }

        /**
         * 获取图片ID
         *
         * @return 图片ID
         */
        public String getImageId() {
            return mImageId;
        }

        /**
         * Private, so the only way to create an ImageBean is ImageBean.Builder.build, which always
         * passes its own builder.
         */
        private ImageBean(Builder builder) {
            if (builder == null) {
                return;
            }
            // Field values are copied at build time, so a builder can be reused: after
            // setImageId("a").build() then setImageId("b").build(), the first bean keeps "a" and
            // the second gets "b"; the Bitmap itself is shared, not copied.
            mImage = builder.mImage;
            mDataLabel = builder.mDataLabel;
            mCostTime = builder.mCostTime;
            mImageId = builder.mImageId;
        }

        /**
         * ImageBean图片数据的建造者类
         */
        public static class Builder {
            /**
             * Fields are public as well as settable, so direct assignment has the same effect as
             * the matching setter before build.
             */
            public long mCostTime;
            public Bitmap mImage;
            public String mDataLabel;
            public String mImageId;

            /**
             * 创建ImageBean实体类
             *
             * @return ImageBean实体类
             */
            public ImageBean build() {
                // Each call makes a new ImageBean from the current settings; unset fields stay
                // null, or 0 for mCostTime.
                return new ImageBean(this);
            }

            /**
             * 设置图片采集到上传的总时间(单位ms)
             *
             * @param time
             *            总时间(单位ms)
             * @return 当前Builder实体类
             */
            public Builder setCostTime(long time) {
                this.mCostTime = time;
                return this;
            }

            /**
             * 设置数据标签
             *
             * @param label
             *            数据标签
             * @return 当前Builder实体类
             */
            public Builder setDataLabel(String label) {
                this.mDataLabel = label;
                return this;
            }

            /**
             * 设置图片资源
             *
             * @param image
             *            图片资源
             * @return 当前Builder实体类
             */
            public Builder setImage(Bitmap image) {
                this.mImage = image;
                return this;
            }

            /**
             * 设置图片ID
             *
             * @param id
             *            图片ID
             * @return 当前Builder实体类
             */
            public Builder setImageId(String id) {
                this.mImageId = id;
                return this;
            }
        }
    }

    /**
     * bytes格式的图片数据，通过{@link ImageBytesBean.Builder}创建
     */
    public static class ImageBytesBean {
        public long mCostTime; // 图片采集到上传的总时间
        /**
         * Holds the caller's array reference; writing into that array after build changes the
         * bytes this bean returns.
         */
        public byte[] mImageBytes; // 图片流
        public String mDataLabel; // 数据标签
        public String mImageId; // 图片ID

        /**
         * 获取图片采集到上传的总时间 此时间通过setCostTime()方法设置的准确性由用户决定，本类只起了一个存储的作用；
         *
         * @return 图片采集到上传的总时间
         */
        public long getCostTime() {
            return mCostTime;
        }

        /**
         * 获取数据标签
         *
         * @return 数据标签
         */
        public String getDataLabel() {
            return mDataLabel;
        }

        /**
         * 获取bytes格式的图片
         *
         * @return bytes格式的图片
         */
        public byte[] getImageBytes() {
            return mImageBytes;
        }

        /**
         * 获取图片ID
         *
         * @return 图片ID
         */
        public String getImageId() {
            return mImageId;
        }

        /**
         * Like ImageBean, reachable only from the builder's build, which passes this.
         */
        private ImageBytesBean(Builder builder) {
            if (builder == null) {
                return;
            }
            // Copies the array reference rather than the array contents, so the builder and every
            // bean built from it share the same byte array.
            mImageBytes = builder.mImageBytes;
            mDataLabel = builder.mDataLabel;
            mCostTime = builder.mCostTime;
            mImageId = builder.mImageId;
        }

        /**
         * ImageBytesBean图片数据的建造者类
         */
        public static class Builder {
            public long mCostTime;
            public byte[] mImageBytes;
            public String mDataLabel;
            public String mImageId;

            /**
             * 创建ImageBytesBean实体类
             *
             * @return ImageBytesBean实体类
             */
            public ImageBytesBean build() {
                // Repeated calls give independent beans, but beans built without an intervening
                // setImageBytes share the same array.
                return new ImageBytesBean(this);
            }

            /**
             * 设置图片采集到上传的总时间(单位ms)
             *
             * @param time
             *            总时间(单位ms)
             * @return 当前Builder实体类
             */
            public Builder setCostTime(long time) {
                this.mCostTime = time;
                return this;
            }

            /**
             * 设置数据标签
             *
             * @param label
             *            数据标签
             * @return 当前Builder实体类
             */
            public Builder setDataLabel(String label) {
                this.mDataLabel = label;
                return this;
            }

            /**
             * 设置bytes格式的图片
             *
             * @param bytes
             *            bytes格式的图片
             * @return 当前Builder实体类
             */
            public Builder setImageBytes(byte[] bytes) {
                this.mImageBytes = bytes;
                return this;
            }

            /**
             * 设置图片ID
             *
             * @param id
             *            图片ID
             * @return 当前Builder实体类
             */
            public Builder setImageId(String id) {
                this.mImageId = id;
                return this;
            }
        }
    }

    /**
     * ImageMainData图片上传的建造者类。
     */
    public static class Builder {
        /**
         * Values set here are read once, when build runs; setters called afterwards affect only
         * later builds.
         */
        public boolean mIsCorrelative;
        public ImageDataTypeEnum mImageDataTypeEnum;
        public List<ImageBytesBean> mImageBytesBeanList;
        public List<ImageBean> mImageBeanList;

        /**
         * 创建ImageMainData实体
         *
         * @return ImageMainData实体类
         */
        public ImageMainData build() {
            // Builds with whatever is set so far, with no validation; for example, calling build
            // right away yields a null type, false correlation and two null lists.
            return new ImageMainData(this);
        }

        /**
         * 设置bitmap格式的图片集合
         *
         * @param imageBeanList
         *            bitmap格式的图片集合
         * @return 当前ImageMainData.Builder实体
         */
        public Builder setImageBeanList(List<ImageBean> imageBeanList) {
            this.mImageBeanList = imageBeanList;
            return this;
        }

        /**
         * 设置byte格式的图片集合
         *
         * @param imageBytesBeanList
         *            byte格式的图片集合
         * @return 当前ImageMainData.Builder实体
         */
        public Builder setImageBytesBeanList(List<ImageBytesBean> imageBytesBeanList) {
            this.mImageBytesBeanList = imageBytesBeanList;
            return this;
        }

        /**
         * 设置数据的类型（bitmap、bytes）
         *
         * @param imageDataTypeEnum
         *            数据的类型（bitmap、bytes）
         * @return 当前ImageMainData.Builder实体
         */
        public Builder setImageDataType(ImageDataTypeEnum imageDataTypeEnum) {
            // Should name the same form as the list that was set, TYPE_BITMAP with
            // setImageBeanList or TYPE_BYTES with setImageBytesBeanList, since readers rely on
            // this flag to choose a list.
            this.mImageDataTypeEnum = imageDataTypeEnum;
            return this;
        }

        /**
         * 设置此集合的图片是否具有关联性
         *
         * @param isCorrelative
         *            此集合的图片是否具有关联性
         * @return 当前ImageMainData.Builder实体
         */
        public Builder setIsCorrelative(boolean isCorrelative) {
            this.mIsCorrelative = isCorrelative;
            return this;
        }
    }

    /**
     * Private, so ImageMainData can be created only through Builder.build.
     */
    private ImageMainData(Builder builder) {
        if (builder == null) {
            return;
        }
        mImageDataTypeEnum = builder.mImageDataTypeEnum;
        mIsCorrelative = builder.mIsCorrelative;
        // Both list references are taken as is, so the lists are shared with the builder and with
        // any other ImageMainData built from it.
        mImageBytesBeanList = builder.mImageBytesBeanList;
        mImageBeanList = builder.mImageBeanList;
    }
}
