/*
 * Defines a Binder callback through which another process reports the progress of a
 * resource-package load and then a result code with a list of ResPackageLoadResult items. Stub is
 * the receiving side: a subclass implements onProgress and onResult, and onTransact decodes each
 * incoming transaction by its code and calls the matching method. asInterface hands callers either
 * the local object or a Proxy that writes the arguments into a Parcel and sends them with
 * transact. Proxy and onTransact must agree on the descriptor token, the transaction codes and the
 * order of the arguments.
 */
package com.huawei.hiai.pdk.respackage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ILoadResPackageCallback extends IInterface {
    void onProgress(int progress) throws RemoteException;

    void onResult(int resultCode, List<ResPackageLoadResult> results) throws RemoteException;

    public static abstract class Stub extends Binder implements ILoadResPackageCallback {
        /**
         * Proxy writes this string as the interface token and onTransact checks it with
         * enforceInterface, so both ends must carry the identical string or the call is rejected.
         */
        public static final String DESCRIPTOR = "com.example.pdkdemo.ILoadResPackageCallback";
        /**
         * These codes are the only link between a Proxy method and an onTransact branch: onResult
         * travels as 1 and onProgress as 2, so both values must stay distinct and unchanged on
         * both sides.
         */
        public static final int TRANSACTION_ONPROGRESS = 2;
        public static final int TRANSACTION_ONRESULT = 1;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface in asInterface return this
            // object when caller and callee share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself for a same-process binder (so no
         * parceling happens), and otherwise a new Proxy around the remote binder.
         */
        public static ILoadResPackageCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ILoadResPackageCallback)) {
                return new Proxy(obj);
            }
            return (ILoadResPackageCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * INTERFACE_TRANSACTION answers a descriptor query, codes 1 and 2 are dispatched here, and
         * any other code falls through to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_ONRESULT) {
                data.enforceInterface(DESCRIPTOR);
                // Arguments are read in the order Proxy.onResult writes them, the int first and
                // then the typed list built with ResPackageLoadResult.CREATOR.
                onResult(data.readInt(), data.createTypedArrayList(ResPackageLoadResult.CREATOR));
                reply.writeNoException();
                return true;
            } else if (code != TRANSACTION_ONPROGRESS) {
                return super.onTransact(code, data, reply, flags);
            } else {
                data.enforceInterface(DESCRIPTOR);
                onProgress(data.readInt());
                reply.writeNoException();
                return true;
            }
        }

        /**
         * Wraps a binder from another process; each method obtains two Parcels and recycles both
         * in finally, even when transact or readException throws.
         */
        private static class Proxy implements ILoadResPackageCallback {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onResult(int resultCode, List<ResPackageLoadResult> results) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(resultCode);
                    _data.writeTypedList(results);
                    // TRANSACTION_ONRESULT must match the onTransact branch. Flags 0
                    // make the call block until the reply arrives, and readException rethrows any
                    // remote failure.
                    this.mRemote.transact(Stub.TRANSACTION_ONRESULT, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onProgress(int progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(progress);
                    this.mRemote.transact(Stub.TRANSACTION_ONPROGRESS, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
