/*
 * Declares a Binder interface with four calls and the usual client and server plumbing around it.
 * Stub decodes incoming transactions and hands them to the abstract methods that a service
 * implements. Proxy encodes the same calls into Parcels and sends them through a remote IBinder.
 * Both sides must agree on the transaction codes and on the order of written values, because each
 * side reads exactly what the other wrote. asInterface picks between them, returning the local
 * object in-process and a Proxy otherwise.
 */
package com.huawei.hiai.pdk.health;

import android.os.Bundle;

public interface IHealthCore extends android.os.IInterface {
    boolean call(java.lang.String method, java.lang.String packageName) throws android.os.RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements IHealthCore {
        /**
         * Every Proxy call writes this string as the interface token, and onTransact checks it
         * with enforceInterface; changing it on one side only makes every transaction fail that
         * check.
         */
        public static final java.lang.String DESCRIPTOR = "com.huawei.hiai.pdk.health.IHealthCore";

        /**
         * These codes must match the Proxy's offsets: FIRST_CALL_TRANSACTION is 1, so
         * requestRunning sends 1 + 0 = 1, reportCompleted 2, call 3 and getProcessPriority 1 + 3 =
         * 4. Renumbering one side alone routes a call to the wrong method.
         */
        public static final int TRANSACTION_call = 3;

        public static final int TRANSACTION_getProcessPriority = 4;

        public static final int TRANSACTION_reportCompleted = 2;

        public static final int TRANSACTION_requestRunning = 1;

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering the descriptor makes queryLocalInterface on this binder return the
            // object itself, which is how asInterface avoids building a Proxy in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.huawei.hiai.pdk.health.IHealthCore interface,
         * generating a proxy if needed.
         */
        public static com.huawei.hiai.pdk.health.IHealthCore asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder is a local Stub; a binder from another process
            // gives null here, and a Proxy is built around it.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.huawei.hiai.pdk.health.IHealthCore))) {
                return ((com.huawei.hiai.pdk.health.IHealthCore) iin);
            }
            return new com.huawei.hiai.pdk.health.IHealthCore.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the interface token, reads the arguments in the order the Proxy wrote
         * them, calls the implementation, then writes the no-exception header and the result.
         * INTERFACE_TRANSACTION answers with the descriptor, and unknown codes fall through to
         * Binder's default handling.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_requestRunning:
                    data.enforceInterface(DESCRIPTOR);
                    // The int read before the Bundle is a presence marker: 0 means the Proxy
                    // passed null and no Bundle bytes follow, while any other value means a Bundle
                    // follows.
                    int _result = this.requestRunning(data.readInt(), data.readString(), (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_reportCompleted:
                    data.enforceInterface(DESCRIPTOR);
                    int _result2 = this.reportCompleted(data.readInt(), data.readString(), ((0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null));
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    return true;
                case TRANSACTION_call:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result3 = this.call(data.readString(), data.readString());
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false; the Proxy reads
                    // any non-zero value as true.
                    reply.writeInt((_result3 ? 1 : 0));
                    return true;
                case TRANSACTION_getProcessPriority:
                    data.enforceInterface(DESCRIPTOR);
                    int _result4 = this.getProcessPriority(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result4);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Proxy implementation of {@link IHealthCore}
         */
        private static class Proxy implements IHealthCore {

            /**
             * The binder every call goes through; asBinder hands out this same object rather than
             * the Proxy.
             */
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int requestRunning(int processId, java.lang.String packageName, android.os.Bundle param) throws android.os.RemoteException {
                // Parcels are taken from a pool with obtain and given back with recycle in the
                // finally block, so they are released even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(processId);
                    _data.writeString(packageName);
                    // Writes 1 and then the Bundle, or only 0 for a null Bundle; this is the
                    // marker that the Stub's requestRunning case reads.
                    if ((param != null)) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 0 makes this a blocking two-way call: transact returns only after the
                    // remote side has filled _reply.
                    mRemote.transact(android.os.IBinder.FIRST_CALL_TRANSACTION + 0, _data, _reply, 0);
                    // readException rethrows an exception that the remote side reported in place
                    // of a result; only when none is present is the int result read.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int reportCompleted(int processId, java.lang.String packageName, android.os.Bundle param) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(processId);
                    _data.writeString(packageName);
                    if ((param != null)) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(android.os.IBinder.FIRST_CALL_TRANSACTION + 1, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean call(java.lang.String method, java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(method);
                    _data.writeString(packageName);
                    mRemote.transact(android.os.IBinder.FIRST_CALL_TRANSACTION + 2, _data, _reply, 0);
                    _reply.readException();
                    // Any non-zero int becomes true, which matches the 1 or 0 that the Stub
                    // writes.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getProcessPriority(java.lang.String processName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(processName);
                    mRemote.transact(android.os.IBinder.FIRST_CALL_TRANSACTION + 3, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * onTransact calls this for code 1 with the Bundle decoded from the marker, so param may be
     * null; the returned int goes straight back to the Proxy caller.
     */
    int requestRunning(int processId, java.lang.String packageName, android.os.Bundle param) throws android.os.RemoteException;

    int reportCompleted(int processId, java.lang.String packageName, android.os.Bundle param) throws android.os.RemoteException;

    /**
     * Takes only a process name, unlike requestRunning and reportCompleted, which take a process
     * id, a package name and a Bundle.
     */
    int getProcessPriority(java.lang.String processName) throws android.os.RemoteException;
}
