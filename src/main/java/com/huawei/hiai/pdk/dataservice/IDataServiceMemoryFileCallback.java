/*
 * Binder interface for a callback with no arguments, in the same Stub and Proxy form as
 * IDataServiceCallback. The transaction carries only the interface token, so the call arriving is
 * itself the signal. Stub.onTransact checks the token and calls the abstract onResult. Proxy
 * writes the token, calls transact and rethrows any exception the receiver reported in the reply.
 */
package com.huawei.hiai.pdk.dataservice;

public interface IDataServiceMemoryFileCallback extends android.os.IInterface
{
    /**
     * 回调接囗
     * @throws android.os.RemoteException RemoteException
     */
    public void onResult() throws android.os.RemoteException;

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IDataServiceMemoryFileCallback
    {
        public static final String DESCRIPTOR = "com.huawei.hiai.pdk.dataservice.IDataServiceMemoryFileCallback";

        /**
         * FIRST_CALL_TRANSACTION plus 0 is 1, the same number IDataServiceCallback uses. Codes
         * only need to be unique within one descriptor, because enforceInterface checks which
         * interface a call belongs to.
         */
        public static final int TRANSACTION_ON_RESULT = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registers under DESCRIPTOR, so same-process callers of asInterface get this object
            // instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IDataServiceMemoryFileCallback interface
         * @param obj if obj is local
         * @return IDataServiceMemoryFileCallback
         */
        public static IDataServiceMemoryFileCallback asInterface(android.os.IBinder obj)
        {
            if ((obj == null))
            {
                return null;
            }
            // A local match means the binder is in this process. Otherwise it is wrapped in a
            // Proxy that parcels each call.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDataServiceMemoryFileCallback)))
            {
                return ((IDataServiceMemoryFileCallback)iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
            int flags) throws android.os.RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_ON_RESULT:
                {
                    // No arguments are read, so the token check is the only step before onResult
                    // runs.
                    data.enforceInterface(DESCRIPTOR);
                    this.onResult();
                    reply.writeNoException();
                    return true;
                }
                default:
                    break;
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDataServiceMemoryFileCallback
        {
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void onResult() throws android.os.RemoteException
            {
                // Both parcels are taken from the platform pool and returned in finally, whatever
                // transact does.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();

                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call block until the receiver's onResult has returned and
                    // its reply is written.
                    mRemote.transact(Stub.TRANSACTION_ON_RESULT, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
