/*
 * Defines a Binder IPC contract with two no-argument callbacks, start and stop, together with the
 * Stub and Proxy pair that carries them between processes. A receiving implementation extends
 * Stub: its onTransact reads the transaction code, checks the interface token and calls the
 * matching local method. A caller passes a received IBinder to Stub.asInterface and gets back
 * either the local object or a Proxy. The Proxy writes the token, sends the code through transact
 * and rethrows any exception the other side recorded. Both ends must agree on DESCRIPTOR and on
 * the code numbers.
 */
package com.huawei.vassistant.phoneaction.oneshot;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * OneShotListenerInterface
 *
 */
public interface OneShotListenerInterface extends IInterface {
    /**
     * 定义接口
     *
     */
    abstract class Stub extends Binder implements OneShotListenerInterface {
        /**
         * Proxy writes this token before each call and onTransact checks it with enforceInterface,
         * so changing it on only one side makes every call fail that check.
         */
        public static final String DESCRIPTOR = "com.huawei.vassistant.phoneaction.oneshot.OneShotListenerInterface";

        /**
         * Codes start at 1, the lowest value Binder accepts for user transactions; Stub and Proxy
         * must use the same numbers.
         */
        public static final int TRANSACTION_onOneShotStart = 1;

        public static final int TRANSACTION_onOneShotStop = 2;

        public Stub() {
            // Registers this object under DESCRIPTOR, so a queryLocalInterface call in the same
            // process returns it directly instead of going through a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         *
         * 转化为OneShotListenerInterface
         *
         * @param obj binder
         * @return OneShotListenerInterface
         */
        public static OneShotListenerInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // This is non-null only when the binder lives in this process and was attached with
            // the same descriptor, which lets calls skip marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof OneShotListenerInterface))) {
                return ((OneShotListenerInterface) iin);
            }
            // The binder is remote, so it is wrapped and every method call goes through transact.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            switch (code) {
                // Answers the framework's query for the interface name; this case does no token
                // check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onOneShotStart: {
                    // Throws instead of running the callback when the parcel's leading token is
                    // not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    this.onOneShotStart();
                    // Marks the reply as successful, so readException in the Proxy returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onOneShotStop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onOneShotStop();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Any other code goes to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements OneShotListenerInterface {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onOneShotStart() throws RemoteException {
                // Both parcels come from a pool and are returned in the finally block even when
                // transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a blocking call that waits for the remote onTransact to
                    // finish.
                    mRemote.transact(TRANSACTION_onOneShotStart, data, reply, 0);
                    // Rethrows an exception written by the remote side; after writeNoException it
                    // returns normally.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onOneShotStop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onOneShotStop, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onOneShotStart() throws RemoteException;

    void onOneShotStop() throws RemoteException;
}
