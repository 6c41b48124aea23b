/*
 * Gets the advertising id by binding to the identifier service, waiting for its binder and making
 * one raw transaction on it. getGoogleAdId does the binding, the waiting and the unbinding, and
 * readId builds the request parcel and reads the reply. The binder passes from the connection
 * callback to the waiting caller through a one-slot queue.
 */
package com.beldano.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the Google advertising id from the Google Play services id service over its binder
 * interface. It blocks, so it must run off the main thread. "" when Play services are missing or
 * do not answer.
 */
public class AdvertisingIdUtil {

    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static String getGoogleAdId(Context context) {
        try {
            // Returns "" when the com.android.vending package is not installed, because
            // getPackageInfo then throws.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            return "";
        }
        // The connection callback runs on the main thread and offers the binder here, so a caller
        // waiting on the main thread would always run into the timeout.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(SERVICE_PACKAGE);
        try {
            // The try that calls unbindService below is entered only after a successful bind.
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return "";
            }
        } catch (SecurityException e) {
            LogTool.e(e);
            return "";
        }
        try {
            // Waits up to 10 seconds, and null means the service never connected in that time.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            return binder == null ? "" : readId(binder);
        } catch (InterruptedException | RemoteException e) {
            LogTool.e(e);
            return "";
        } finally {
            context.unbindService(connection);
        }
    }

    private static String readId(IBinder binder) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SERVICE_DESCRIPTOR);
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // Rethrows on this side an exception that the service wrote into the reply, before the
            // id string is read.
            reply.readException();
            String id = reply.readString();
            return id == null ? "" : id;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
