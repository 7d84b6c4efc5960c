/*
 * Binder interface for a callback that carries one string, built in the same Stub and Proxy form
 * as IDataService. Stub.onTransact checks the token, reads the string and calls the abstract
 * onResult. Proxy writes the token and the string, calls transact and rethrows any exception the
 * receiver reported. DataServiceManager passes only local Stub instances of this type to its cloud
 * builders.
 */
package com.huawei.hiai.pdk.dataservice;

public interface IDataServiceCallback extends android.os.IInterface {

    /**
     * 回调接囗
     *
     * @param strData 回调结果
     * @throws android.os.RemoteException
     */
    public void onResult(java.lang.String strData) throws android.os.RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements IDataServiceCallback {
        /**
         * Both ends must use this same string, because enforceInterface and queryLocalInterface
         * compare against it.
         */
        public static final String DESCRIPTOR = "com.huawei.hiai.pdk.dataservice.IDataServiceCallback";

        public static final int TRANSACTION_ON_RESULT = 1;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IDataServiceCallback interface
         *
         * @param obj if obj is local
         * @return IDataServiceCallback
         */
        public static IDataServiceCallback asInterface(android.os.IBinder obj) {
            // A null binder maps to null, which is how a missing callback sent by IDataService's
            // proxy comes back out on the receiving side.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process binder is used directly, so onResult runs without parceling.
            if (((iin != null) && (iin instanceof IDataServiceCallback))) {
                return ((IDataServiceCallback) iin);
            }
            return new IDataServiceCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // The single string is read and passed on. A null string written by the proxy is
                // read back as null.
                case TRANSACTION_ON_RESULT: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onResult(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    break;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDataServiceCallback {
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
            public void onResult(java.lang.String strData) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(strData);
                    // Flags 0 make this a blocking call that waits until the receiver's onResult
                    // has returned and the reply is written.
                    mRemote.transact(Stub.TRANSACTION_ON_RESULT, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // The pooled parcels are recycled even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
