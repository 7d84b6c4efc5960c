/*
 * Binder plumbing for a two-call remote service. A caller turns an IBinder into the interface with
 * Stub.asInterface: it gets the service object itself when that object lives in the same process,
 * and a Proxy otherwise. The Proxy writes the interface token and the arguments into a Parcel and
 * sends them under a call code. On the service side, Stub.onTransact checks the token, reads the
 * arguments back in the same order and calls the implementation. Register and unregister are told
 * apart only by their offset from FIRST_CALL_TRANSACTION, 0 and 1.
 */
package com.huawei.iconnect.wearable;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.huawei.iconnect.wearable.config.IWearableHelpInterface;

/**
 * Binder contract of the iConnect wearable detection service.
 */
public interface IWearableDetectHelper extends IInterface {
    void registerHelpListener(IWearableHelpInterface helpInterface, String modelId, String appKey) throws RemoteException;

    void unRegisterHelpListener(String modelId, String appKey) throws RemoteException;

    abstract class Stub extends Binder implements IWearableDetectHelper {
        /**
         * Token written first in every request and checked by enforceInterface; both sides must
         * use the same string or enforceInterface throws.
         */
        private static final String DESCRIPTOR = "com.huawei.iconnect.wearable.IWearableDetectHelper";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWearableDetectHelper asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface finds an object only when the Stub constructor attached one in
            // this process, so local calls skip parceling entirely.
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof IWearableDetectHelper) {
                return (IWearableDetectHelper) localInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query without reading any arguments.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < FIRST_CALL_TRANSACTION || code > LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Code minus FIRST_CALL_TRANSACTION gives the method index; e.g.
            // FIRST_CALL_TRANSACTION + 1 maps to case 1, unregister.
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: {
                    // Reads the binder, model id and app key in the order the Proxy wrote them;
                    // swapping the two reads would swap model id and app key.
                    registerHelpListener(IWearableHelpInterface.Stub.asInterface(data.readStrongBinder()), data.readString(), data.readString());
                    // Marks the reply as successful so the Proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                case 1: {
                    unRegisterHelpListener(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IWearableDetectHelper {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registerHelpListener(IWearableHelpInterface helpInterface, String modelId, String appKey) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder rather than failing here.
                    _data.writeStrongBinder(helpInterface != null ? helpInterface.asBinder() : null);
                    _data.writeString(modelId);
                    _data.writeString(appKey);
                    // Flags 0 makes the call wait for the reply, so readException then sees any
                    // exception the service wrote.
                    mRemote.transact(FIRST_CALL_TRANSACTION, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Parcels come from a pool and are returned in finally even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unRegisterHelpListener(String modelId, String appKey) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(modelId);
                    _data.writeString(appKey);
                    mRemote.transact(FIRST_CALL_TRANSACTION + 1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
