/*
 * Mutable pair of a PackDetails object and a status string, with plain getters and setters and a
 * toString for logging.
 */
package com.apps.just4laughs.models;

public class SubscriptionTrialOffer {

    private PackDetails packDetails;

    private String status;

    @Override
    public String toString() {
        return "ClassPojo [packDetails = " + packDetails + ", status = " + status + "]";
    }

    public PackDetails getPackDetails() {
        return packDetails;
    }

    public void setPackDetails(PackDetails packDetails) {
        this.packDetails = packDetails;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
