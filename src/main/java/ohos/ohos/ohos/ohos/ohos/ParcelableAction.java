package ohos.ohos.ohos.ohos.ohos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel layout, read in the same order as written: an int flag, then the target if the flag is
 * nonzero; an int flag, then title, summary and a type index, with -1 for UNKNOWN.
 */
public class ParcelableAction implements Parcelable {

    /**
     * The target of an intent跳转目标
     */
    public ActionTarget target;
    /**
     * The title of the intent意图的标题
     */
    public String title = "";

    /**
     * The summary of the intent该意图的摘要
     */
    public String summary = "";

    /**
     * The intent target type意图目标类型
     */
    public TargetType targetType = TargetType.UNKNOWN;

    /**
     * Action target type意图跳转目标类型
     */
    public enum TargetType {
        /**
         * Unknown, ignored 未知的，忽略的
         */
        UNKNOWN,

        /**
         * Target page跳转到页面
         */
        PAGE,

        /**
         * Target service跳转到服务
         */
    SERVICE,

        /**
         * Target data跳转到数据
         */
    DATA,

        /**
         * Target WEB page跳转到网页
         */
    WEB,
    }

    /**
     * The CREATOR class of the Parcelable parcelable接口的IO类
     */
    public static final Creator<ParcelableAction> CREATOR = new Creator() {
        @Override
        public ParcelableAction createFromParcel(Parcel source) {
            return new ParcelableAction(source);
        }

        @Override
        public ParcelableAction[] newArray(int size) {
            // A negative size yields null instead of a NegativeArraySizeException.
            return (size >= 0) ? new ParcelableAction[size] : null;
        }
    };

    /**
     * The default constructor of the class 该类的默认构造函数
     */
    public ParcelableAction() {
    }

    /**
     * The IO constructor of the class 该类的IO构造函数
     *
     * @param parcel the parcel to read from 读取的包裹
     */
    public ParcelableAction(Parcel parcel) {
        if (parcel.readInt() != 0) {
            // The creator chosen here must build the type that target.writeToParcel wrote. The
            // result is cast to ActionTarget.
            target = (ActionTarget) (PlatformUtils.isSupported() ? ActionTarget.CREATOR
                               : ExecutionRouter.CREATOR).createFromParcel(parcel);
        }
        if (parcel.readInt() != 0) {
            title = parcel.readString();
            summary = parcel.readString();
            int index = parcel.readInt();
            // Indexes out of range, including the -1 written for UNKNOWN, map back to UNKNOWN.
            // Reordering TargetType changes the meaning of stored values.
            targetType = index > -1 && index < TargetType.values().length ? TargetType.values()[index] : TargetType.UNKNOWN;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int not_null = 1;
        if (target == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(not_null);
            target.writeToParcel(parcel, flags);
        }
        // The second flag is always 1, so the reader always reads title, summary and the type
        // index.
        parcel.writeInt(not_null);
        parcel.writeString(title);
        parcel.writeString(summary);
        if (targetType == TargetType.UNKNOWN) {
            parcel.writeInt(-1);
        } else {
            // For a non-null targetType this writes exactly one int, its ordinal.
            for (int index = 0; index < TargetType.values().length; ++index) {
                if (targetType == TargetType.values()[index]) {
                    parcel.writeInt(TargetType.values()[index].ordinal());
                }
            }
        }
    }

}
