// Stand-in for Google Play services' GoogleApiClient and the sign-in service behind it. connect()
// posts its result to the main looper: connected when an account is signed in on this device,
// else a SIGN_IN_REQUIRED result whose resolution opens the sign-in screen. Host side: the sign-in
// screen is played by setting signedInAccount, as the user's pick leaves it, before its result.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient
{
    public static final String ACTION_SIGN_IN = "com.google.android.gms.SIGN_IN";

    /** Host side: the account signed in on this device, or null. */
    public static String signedInAccount;

    public interface ConnectionCallbacks
    {
        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener
    {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder
    {
        private ConnectionCallbacks _callbacks;
        private OnConnectionFailedListener _failedListener;

        public Builder(Context context)
        {
        }

        public Builder addApi(Api api)
        {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks)
        {
            _callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
        {
            _failedListener = listener;
            return this;
        }

        public GoogleApiClient build()
        {
            return new GoogleApiClient(_callbacks, _failedListener);
        }
    }

    private final ConnectionCallbacks _callbacks;
    private final OnConnectionFailedListener _failedListener;
    private boolean _connected;
    private boolean _connecting;

    private GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
    {
        _callbacks = callbacks;
        _failedListener = failedListener;
    }

    public void connect()
    {
        if (_connected || _connecting) return;
        _connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!_connecting) return;
            _connecting = false;
            if (signedInAccount != null)
            {
                _connected = true;
                _callbacks.onConnected(null);
            }
            else
            {
                _failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent(ACTION_SIGN_IN)));
            }
        });
    }

    public void disconnect()
    {
        _connected = false;
        _connecting = false;
    }

    public boolean isConnected()
    {
        return _connected;
    }

    public boolean isConnecting()
    {
        return _connecting;
    }
}
