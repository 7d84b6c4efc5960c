// Stand-in for the HiAI engine service's AIDL interface (com.huawei.hiai plugin service), which no registry serves.

package com.huawei.hiai.pdk.aimodel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.huawei.hiai.pdk.aimodel.oucmodel.ModelQueryResult;
import java.util.List;

/**
 * Model core of the HiAI engine: model subscriptions and queries.
 * Written in the form that the AIDL compiler gives: Stub on the serving side, Proxy on the calling side.
 */
public interface IModelCore extends IInterface {
    boolean subscribeModel(String modelName) throws RemoteException;

    boolean unSubscribeModel(String modelName) throws RemoteException;

    List<ModelQueryResult> queryModel(List<String> modelNames) throws RemoteException;

    abstract class Stub extends Binder implements IModelCore {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.aimodel.IModelCore";

        static final int TRANSACTION_subscribeModel = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_unSubscribeModel = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_queryModel = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IModelCore asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IModelCore) {
                return (IModelCore) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_subscribeModel: {
                    data.enforceInterface(DESCRIPTOR);
                    String _modelName = data.readString();
                    boolean _result = subscribeModel(_modelName);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unSubscribeModel: {
                    data.enforceInterface(DESCRIPTOR);
                    String _modelName = data.readString();
                    boolean _result = unSubscribeModel(_modelName);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_queryModel: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> _modelNames = data.createStringArrayList();
                    List<ModelQueryResult> _result = queryModel(_modelNames);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IModelCore {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean subscribeModel(String modelName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(modelName);
                    mRemote.transact(Stub.TRANSACTION_subscribeModel, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean unSubscribeModel(String modelName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(modelName);
                    mRemote.transact(Stub.TRANSACTION_unSubscribeModel, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<ModelQueryResult> queryModel(List<String> modelNames) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(modelNames);
                    mRemote.transact(Stub.TRANSACTION_queryModel, _data, _reply, 0);
                    _reply.readException();
                    return _reply.createTypedArrayList(ModelQueryResult.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
