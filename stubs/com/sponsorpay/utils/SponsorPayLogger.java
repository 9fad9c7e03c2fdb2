// Stand-in for the SponsorPay (Fyber) ad SDK's logger: writes to android.util.Log.
package com.sponsorpay.utils;

import android.util.Log;

public class SponsorPayLogger
{
    public static void d(String tag, String message)
    {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Exception exception)
    {
        Log.e(tag, String.valueOf(message), exception);
    }
}
