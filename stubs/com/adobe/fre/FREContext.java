// Stand-in for the Adobe AIR runtime's FREContext. Its host side (attach, call) does the runtime's
// part: it gives the context the app's Activity, calls its functions by name as ActionScript does,
// and hands the status events it dispatches to a listener on the main thread.
package com.adobe.fre;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.function.BiConsumer;

public abstract class FREContext
{
    private Activity _activity;
    private BiConsumer<String, String> _listener;

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity()
    {
        return _activity;
    }

    public void dispatchStatusEventAsync(final String code, final String level)
    {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (_listener != null) _listener.accept(code, level);
        });
    }

    /** Host side: the app's Activity and the receiver of this context's events (code, level). */
    public void attach(Activity activity, BiConsumer<String, String> listener)
    {
        _activity = activity;
        _listener = listener;
    }

    /** Host side: calls the function that ActionScript names. */
    public FREObject call(String functionName, FREObject... args)
    {
        return getFunctions().get(functionName).call(this, args);
    }
}
