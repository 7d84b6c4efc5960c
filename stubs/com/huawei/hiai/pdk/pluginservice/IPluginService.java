// Stand-in for the HiAI engine service's AIDL interface (com.huawei.hiai plugin service), which no registry serves.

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
 * Plugin service of the HiAI engine: gives the binders of its host (core) service and of its plug-ins
 * (splits), and checks and installs plug-ins.
 * Written in the form that the AIDL compiler gives: Stub on the serving side, Proxy on the calling side.
 */
public interface IPluginService extends IInterface {
    IBinder getHostBinder() throws RemoteException;

    IBinder getSplitBinder(int pluginId) throws RemoteException;

    String getPluginName(int pluginId) throws RemoteException;

    int checkPluginInstalled(List<PluginRequest> requests) throws RemoteException;

    void startInstallPlugin(List<PluginRequest> requests, String packageName, ILoadPluginCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IPluginService {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.pluginservice.IPluginService";

        static final int TRANSACTION_getHostBinder = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getSplitBinder = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getPluginName = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_checkPluginInstalled = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_startInstallPlugin = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPluginService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPluginService) {
                return (IPluginService) iin;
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
                case TRANSACTION_getHostBinder: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _result = getHostBinder();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
                case TRANSACTION_getSplitBinder: {
                    data.enforceInterface(DESCRIPTOR);
                    int _pluginId = data.readInt();
                    IBinder _result = getSplitBinder(_pluginId);
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
                case TRANSACTION_getPluginName: {
                    data.enforceInterface(DESCRIPTOR);
                    int _pluginId = data.readInt();
                    String _result = getPluginName(_pluginId);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_checkPluginInstalled: {
                    data.enforceInterface(DESCRIPTOR);
                    List<PluginRequest> _requests = data.createTypedArrayList(PluginRequest.CREATOR);
                    int _result = checkPluginInstalled(_requests);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_startInstallPlugin: {
                    data.enforceInterface(DESCRIPTOR);
                    List<PluginRequest> _requests = data.createTypedArrayList(PluginRequest.CREATOR);
                    String _packageName = data.readString();
                    ILoadPluginCallback _callback = ILoadPluginCallback.Stub.asInterface(data.readStrongBinder());
                    startInstallPlugin(_requests, _packageName, _callback);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPluginService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public IBinder getHostBinder() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getHostBinder, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder getSplitBinder(int pluginId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pluginId);
                    mRemote.transact(Stub.TRANSACTION_getSplitBinder, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getPluginName(int pluginId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pluginId);
                    mRemote.transact(Stub.TRANSACTION_getPluginName, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int checkPluginInstalled(List<PluginRequest> requests) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(requests);
                    mRemote.transact(Stub.TRANSACTION_checkPluginInstalled, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startInstallPlugin(List<PluginRequest> requests, String packageName, ILoadPluginCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(requests);
                    _data.writeString(packageName);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_startInstallPlugin, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
