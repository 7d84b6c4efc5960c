/*
 * Binder plumbing for a callback interface. Stub is the in-process side that a service extends,
 * and asInterface turns a received IBinder into a usable IAiResultCallback. Both sides identify
 * the interface by DESCRIPTOR, and Proxy wraps a binder that lives in another process.
 */
package com.huawei.hiai.pdk.pluginservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.List;
import com.huawei.sdkhiai.translate.pluginservice.ILoadPluginCallback;
import com.huawei.sdkhiai.translate.pluginservice.PluginRequest;

/**
 * Result callback of the engine's distributed tasks.
 */
public interface IAiResultCallback extends IInterface {
    String DESCRIPTOR = "com.huawei.hiai.pdk.pluginservice.IAiResultCallback";

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IAiResultCallback {

        /**
         * Registering under DESCRIPTOR lets queryLocalInterface in asInterface hand back this
         * object directly when the caller and the stub share a process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder object into this interface, generating a proxy if needed.
         *
         * @param obj the binder
         * @return the interface, or null for a null binder
         */
        public static IAiResultCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAiResultCallback) {
                return (IAiResultCallback) iin;
            }
            // No local match means the binder lives in another process, so calls go through a
            // Proxy that holds it.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the standard interface query with DESCRIPTOR, so the peer can confirm which
            // interface it is bound to.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Every other transaction code is passed to Binder's own handling.
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAiResultCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
