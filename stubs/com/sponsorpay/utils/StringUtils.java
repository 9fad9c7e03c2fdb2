// Stand-in for the SponsorPay (Fyber) ad SDK's string helpers.
package com.sponsorpay.utils;

public class StringUtils
{
    public static boolean notNullNorEmpty(String string)
    {
        return string != null && !string.isEmpty();
    }
}
