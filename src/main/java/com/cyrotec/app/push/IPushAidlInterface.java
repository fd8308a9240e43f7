/*
 * Declares three one-way commands that each carry a single int, with a Binder stub for the service
 * side and a proxy for callers. asInterface returns the stub itself when the binder lives in the
 * same process and a Proxy otherwise. The Proxy writes the interface token and the int, then makes
 * a synchronous transaction. onTransact checks the token, reads the int and calls the matching
 * method.
 */
package com.cyrotec.app.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of YmtPushService (written as the AIDL tool writes it): the always-on
 * notification switch and the unread counts it shows.
 */
public interface IPushAidlInterface extends IInterface {

    /**
     * A boolean travels as 1 or 0.
     */
    void switchAlwaysOn(boolean enabled) throws RemoteException;

    void updateRemoteChatUnreads(int count) throws RemoteException;

    void updateRemoteSysUnreads(int count) throws RemoteException;

    abstract class Stub extends Binder implements IPushAidlInterface {
        /**
         * Both sides write or check this token, so a parcel for another interface is rejected.
         */
        private static final String DESCRIPTOR = "com.cyrotec.app.push.IPushAidlInterface";
        /**
         * The codes are consecutive; onTransact depends on this for its range check and its else
         * branch.
         */
        static final int TRANSACTION_switchAlwaysOn = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_updateRemoteChatUnreads = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_updateRemoteSysUnreads = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Lets queryLocalInterface find this stub when the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IPushAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns the stub object itself when it is in this process.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPushAidlInterface) {
                return (IPushAidlInterface) local;
            }
            // Otherwise calls are marshalled through the binder.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside the three are left to Binder's default handling.
            if (code < TRANSACTION_switchAlwaysOn || code > TRANSACTION_updateRemoteSysUnreads) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Each method takes exactly one int, so it is read once before dispatch.
            int arg = data.readInt();
            if (code == TRANSACTION_switchAlwaysOn) {
                switchAlwaysOn(arg != 0);
            } else if (code == TRANSACTION_updateRemoteChatUnreads) {
                updateRemoteChatUnreads(arg);
            } else {
                updateRemoteSysUnreads(arg);
            }
            // Lets the Proxy's readException return normally.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IPushAidlInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Token, then the int, then a synchronous transaction with flags 0; readException
             * rethrows an exception reported by the service, and both parcels are recycled in
             * every case.
             */
            private void call(int code, int arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(arg);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void switchAlwaysOn(boolean enabled) throws RemoteException {
                call(TRANSACTION_switchAlwaysOn, enabled ? 1 : 0);
            }

            @Override
            public void updateRemoteChatUnreads(int count) throws RemoteException {
                call(TRANSACTION_updateRemoteChatUnreads, count);
            }

            @Override
            public void updateRemoteSysUnreads(int count) throws RemoteException {
                call(TRANSACTION_updateRemoteSysUnreads, count);
            }
        }
    }
}
