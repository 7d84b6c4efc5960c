/*
 * Defines the binder contract for the engine's distributed task core. checkSupport returns a
 * Bundle, while prepare, process, release and stop each send a Bundle together with a result
 * callback. Stub is the receiving side: it decodes each transaction code and dispatches to the
 * abstract methods. Its private Proxy is the sending side and encodes arguments in the same way.
 * Both halves must agree on the descriptor, the transaction numbering and the field order within
 * each parcel, so any change must be made to both together.
 */
package com.huawei.hiai.pdk.distributed.task;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.Bundle;
import com.huawei.hiai.pdk.pluginservice.IAiResultCallback;

/**
 * The engine's distributed task core.
 */
public interface ITaskCore extends IInterface {
    /**
     * Written as the interface token by each proxy call and checked by the stub. It is also the
     * key for the same-process lookup in asInterface.
     */
    String DESCRIPTOR = "com.huawei.hiai.pdk.distributed.task.ITaskCore";

    Bundle checkSupport(Bundle bundle) throws RemoteException;

    void prepare(Bundle bundle, IAiResultCallback callback) throws RemoteException;

    void process(Bundle bundle, IAiResultCallback callback) throws RemoteException;

    void release(Bundle bundle, IAiResultCallback callback) throws RemoteException;

    void stop(Bundle bundle, IAiResultCallback callback) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ITaskCore {
        /**
         * Codes are offsets from the first user transaction, in declaration order. Renumbering
         * only one side would route calls to the wrong method.
         */
        static final int TRANSACTION_checkSupport = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_prepare = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_process = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in the same
            // process finds it and skips the proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder object into this interface, generating a proxy if needed.
         *
         * @param obj the binder
         * @return the interface, or null for a null binder
         */
        public static ITaskCore asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder lives in this process, so the object is used
            // directly with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ITaskCore) {
                return (ITaskCore) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the standard descriptor query before the switch.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_checkSupport: {
                    // Rejects a parcel whose interface token does not match this descriptor before
                    // any field is read.
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int of 0 marks a null Bundle. Any other value means the Bundle
                    // follows.
                    Bundle _bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    Bundle _result = checkSupport(_bundle);
                    // Writes the success marker first, because the proxy's readException reads it
                    // before the result.
                    reply.writeNoException();
                    // The reply uses the same flag convention: 1 followed by the Bundle, or 0
                    // alone for null.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_prepare: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    // A null binder gives a null callback, since asInterface returns null for it.
                    IAiResultCallback _callback = IAiResultCallback.Stub.asInterface(data.readStrongBinder());
                    prepare(_bundle, _callback);
                    // No result follows. The reply holds only the marker that the proxy's
                    // readException consumes.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_process: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    // Decoded in the same way as prepare; only the dispatched method differs.
                    IAiResultCallback _callback = IAiResultCallback.Stub.asInterface(data.readStrongBinder());
                    process(_bundle, _callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_release: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    IAiResultCallback _callback = IAiResultCallback.Stub.asInterface(data.readStrongBinder());
                    release(_bundle, _callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    IAiResultCallback _callback = IAiResultCallback.Stub.asInterface(data.readStrongBinder());
                    stop(_bundle, _callback);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder, which handles its own system codes.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ITaskCore {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle checkSupport(Bundle bundle) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, whether the call
                // succeeds or transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The flag int goes before the Bundle so the stub can tell null from present.
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes the call synchronous. The thread blocks until the stub has run
                    // checkSupport and written the reply.
                    remote.transact(Stub.TRANSACTION_checkSupport, _data, _reply, 0);
                    // Rethrows an exception written by the remote side. Otherwise it consumes the
                    // success marker so that the Bundle flag is read next.
                    _reply.readException();
                    return _reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void prepare(Bundle bundle, IAiResultCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A null callback is sent as a null binder, which the stub turns back into
                    // null.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Synchronous, so this returns only after the remote prepare method has
                    // returned.
                    remote.transact(Stub.TRANSACTION_prepare, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void process(Bundle bundle, IAiResultCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Uses the same encoding as prepare; only the transaction code differs, and it
                    // must match this method.
                    remote.transact(Stub.TRANSACTION_process, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void release(Bundle bundle, IAiResultCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Sends the release code with the same Bundle-then-callback layout.
                    remote.transact(Stub.TRANSACTION_release, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop(Bundle bundle, IAiResultCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Sends the stop code with the same Bundle-then-callback layout, and also
                    // waits for the reply.
                    remote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
