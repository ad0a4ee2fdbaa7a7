/*
 * Pairs a text label with an int image identifier; both fields are package-private, so classes in
 * this package can read and change them without going through the accessors.
 */
package com.apps.just4laughs.models;

public class DrawerItem {

    String mItemName;
    int imgResID;

    public DrawerItem(String itemName, int imgResID) {
        super();
        mItemName = itemName;
        this.imgResID = imgResID;
    }

    public String getItemName() {
        return mItemName;
    }

    public void setItemName(String itemName) {
        mItemName = itemName;
    }

    public int getImgResID() {
        return imgResID;
    }

    public void setImgResID(int imgResID) {
        this.imgResID = imgResID;
    }
}
