// Stand-in for the SponsorPay (Fyber) ad SDK's credentials of one start.
package com.sponsorpay;

public class SPCredentials
{
    private final String credentialsToken;

    SPCredentials(String credentialsToken)
    {
        this.credentialsToken = credentialsToken;
    }

    public String getCredentialsToken()
    {
        return credentialsToken;
    }
}
