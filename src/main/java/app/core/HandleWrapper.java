/*
 * Checks that an IBinder implements the messenger interface, and only then wraps it in a
 * Messenger.
 */
package app.core;

import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Messenger to a bound service, built from the binder the service returned; a binder that is not
 * a messenger is refused.
 */
public final class HandleWrapper {
    public final Messenger messenger;
    // The value sink behind the messenger, when one was handed over; nothing hands one over here.
    public Object delegate;

    public HandleWrapper(IBinder binder) throws RemoteException {
        // Reading the descriptor is itself a call across the binder and throws RemoteException if
        // the binder's process has died.
        String descriptor = binder.getInterfaceDescriptor();
        // The constant comes first in the equals, so a null descriptor is refused too, with "null"
        // in the message.
        if (!"android.os.IMessenger".equals(descriptor)) {
            throw new RemoteException("Invalid interface descriptor: " + descriptor);
        }
        messenger = new Messenger(binder);
    }
}
