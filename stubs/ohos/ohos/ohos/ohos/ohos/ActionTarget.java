// Stand-in for the HarmonyOS SDK's intent target: a parcelable target that carries its uri.
package ohos.ohos.ohos.ohos.ohos;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionTarget implements Parcelable {
    public static final Creator<ActionTarget> CREATOR = new Creator<ActionTarget>() {
        @Override
        public ActionTarget createFromParcel(Parcel source) {
            return new ActionTarget(source);
        }

        @Override
        public ActionTarget[] newArray(int size) {
            return new ActionTarget[size];
        }
    };

    public String uri;

    public ActionTarget() {
    }

    protected ActionTarget(Parcel parcel) {
        uri = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(uri);
    }
}
