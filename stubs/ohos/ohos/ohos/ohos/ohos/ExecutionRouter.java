// Stand-in for the HarmonyOS SDK's execution router: the intent target as read on hosts without
// the Harmony platform.
package ohos.ohos.ohos.ohos.ohos;

import android.os.Parcel;

public class ExecutionRouter extends ActionTarget {
    public static final Creator<ExecutionRouter> CREATOR = new Creator<ExecutionRouter>() {
        @Override
        public ExecutionRouter createFromParcel(Parcel source) {
            return new ExecutionRouter(source);
        }

        @Override
        public ExecutionRouter[] newArray(int size) {
            return new ExecutionRouter[size];
        }
    };

    protected ExecutionRouter(Parcel parcel) {
        super(parcel);
    }
}
