/*
 * Implements the service-side Binder for an interface that has no methods of its own. asInterface
 * turns a binder into an IAlertService. A binder from this process comes back as the Stub itself,
 * and a binder from another process is wrapped in a Proxy that only holds the remote binder.
 * onTransact answers the descriptor query and leaves all other codes to Binder.
 */
package tv.solrora.app.alert;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IAlertService extends IInterface {
    abstract class Stub extends Binder implements IAlertService {
        private static final String DESCRIPTOR = "tv.solrora.app.alert.IAlertService";

        public Stub() {
            // Attaching the descriptor lets queryLocalInterface on this binder return the stub to
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAlertService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // This is non-null only when the binder lives in this process and was attached with
            // this descriptor.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAlertService))) {
                return ((IAlertService) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Callers send INTERFACE_TRANSACTION to learn which interface a binder implements;
                // the reply carries the descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAlertService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }


            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

        }
    }
}
