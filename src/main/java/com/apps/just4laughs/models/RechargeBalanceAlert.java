/*
 * Mutable holder for three strings, a title, a subtitle and a button text, each with a getter and
 * setter and no checks or defaults.
 */
package com.apps.just4laughs.models;

public class RechargeBalanceAlert
{
    private String alertbuttontext;

    private String alertSubtitle;

    private String alertTitle;

    public String getAlertbuttontext ()
    {
        return alertbuttontext;
    }

    public void setAlertbuttontext (String alertbuttontext)
    {
        this.alertbuttontext = alertbuttontext;
    }

    /**
     * The accessor names here and below use lower case after "Alert", unlike the alertSubtitle and
     * alertTitle fields they read and write.
     */
    public String getAlertsubtitle ()
    {
        return alertSubtitle;
    }

    public void setAlertsubtitle (String alertsubtitle)
    {
        this.alertSubtitle = alertsubtitle;
    }

    public String getAlerttitle ()
    {
        return alertTitle;
    }

    public void setAlerttitle (String alerttitle)
    {
        this.alertTitle = alerttitle;
    }

}
