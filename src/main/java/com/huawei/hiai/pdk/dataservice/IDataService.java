/*
 * Binder interface for cloud-side update and delete of entity data, in the standard AIDL shape.
 * Stub is the receiving side: it unmarshals each transaction and calls the abstract updateData or
 * deleteData. Stub.Proxy is the sending side: it marshals the same arguments in the same order and
 * calls transact. asInterface chooses between them, returning the local object for a binder in the
 * same process and wrapping any other binder in a Proxy. Proxy and Stub must agree on the
 * descriptor, the transaction codes and the argument order, or the receiver misreads the parcel.
 */
package com.huawei.hiai.pdk.dataservice;

/**
 * Aidl of DataService interface
 */
public interface IDataService extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements IDataService {

        /**
         * The proxy writes this as the interface token, and the stub checks it with
         * enforceInterface. asInterface also uses it as the key for the local-interface lookup.
         */
        public static final String DESCRIPTOR = "com.huawei.hiai.pdk.dataservice.IDataService";

        /**
         * Codes 1 and 2 match IBinder.FIRST_CALL_TRANSACTION and the code after it. Proxy and
         * onTransact must use the same values.
         */
        public static final int TRANSACTION_UPDATE_DATA = 1;

        public static final int TRANSACTION_DELETE_DATA = 2;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface returns it to callers
            // of asInterface in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IDataService interface
         *
         * @param obj if obj is local
         * @return IDataService
         */
        public static IDataService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null local interface means the binder lives in this process, so calls go
            // straight to the object without parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDataService))) {
                return ((IDataService) iin);
            }
            return new IDataService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                                  int flags) throws android.os.RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the platform's descriptor query, and the reply lets
                // callers identify the interface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_UPDATE_DATA: {
                    data.enforceInterface(DESCRIPTOR);
                    IdsEntitiesMetadata _arg0;
                    // A leading int says whether metadata follows: 0 means null, and any other
                    // value means a parcelled IdsEntitiesMetadata. This mirrors the 1 or 0 written
                    // by the proxy.
                    if ((0 != data.readInt())) {
                        _arg0 = IdsEntitiesMetadata.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    java.lang.String _arg1;
                    // The two strings are read in the order the proxy writes them: data first,
                    // then extension.
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    IDataServiceCallback dataServiceCallback;
                    // The callback arrives as a binder and is turned into a proxy, or the local
                    // object, before dispatch. A null binder becomes a null callback.
                    dataServiceCallback = IDataServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.updateData(_arg0, _arg1, _arg2, dataServiceCallback);
                    // writeNoException lets the caller's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_DELETE_DATA: {
                    data.enforceInterface(DESCRIPTOR);
                    IdsEntitiesMetadata _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = IdsEntitiesMetadata.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    IDataServiceCallback _arg1;
                    _arg1 = IDataServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.deleteData(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default:
                    break;
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side wrapper around a remote binder. Each call passes flags 0 to transact, so it
         * blocks until the remote side replies.
         */
        private static class Proxy implements IDataService {
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void updateData(IdsEntitiesMetadata metadata, String data, String extension,
                                   IDataServiceCallback serviceCallback) throws android.os.RemoteException {
                // Both parcels come from the platform pool and are recycled in finally, even when
                // transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((metadata != null)) {
                        _data.writeInt(1);
                        metadata.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(data);
                    _data.writeString(extension);
                    // A null callback is sent as a null binder, which asInterface on the receiving
                    // side turns back into null.
                    _data.writeStrongBinder((((serviceCallback != null)) ? (serviceCallback
                            .asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_UPDATE_DATA, _data, _reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void deleteData(IdsEntitiesMetadata metadata, IDataServiceCallback serviceCallback)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // Same layout as updateData without the two strings: token, metadata flag and
                    // optional metadata, then the callback binder.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((metadata != null)) {
                        _data.writeInt(1);
                        metadata.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((serviceCallback != null)) ? (serviceCallback
                            .asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_DELETE_DATA, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * 云侧更新数据接口
     *
     * @param metadata metadata
     * @param param param
     * @param extension extension
     * @param serviceCallback serviceCallback
     * @throws android.os.RemoteException
     */
    public void updateData(IdsEntitiesMetadata metadata, java.lang.String param, String extension,
                           IDataServiceCallback serviceCallback) throws android.os.RemoteException;

    /**
     * 云侧删除数据接口
     *
     * @param metadata metadata
     * @param serviceCallback serviceCallback
     * @throws android.os.RemoteException
     */
    public void deleteData(IdsEntitiesMetadata metadata, IDataServiceCallback serviceCallback) throws android.os.RemoteException;
}
