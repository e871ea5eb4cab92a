/*
 * Bundles an integer type code, a name string and an integer image resource ID for one entry, all
 * set together by the constructor and readable or replaceable through plain accessors.
 */
package daltara.max.appollution.buelders;

public class DrawerItem {
    private int mMenuItemType;
    private String mItemName;
    private int imgResID;

    public DrawerItem(int idType, String item, int imgResID) {
        this.mMenuItemType = idType;
        this.mItemName = item;
        this.imgResID = imgResID;
    }

    /**
     * The int field is boxed on return, so callers get an Integer that is never null.
     */
    public Integer getMenuItemType() {
        return mMenuItemType;
    }

    public void setMenuItemType(int mMenuItemType) {
        this.mMenuItemType = mMenuItemType;
    }

    public String getItemName() {
        return mItemName;
    }

    public void setItemName(String mItemName) {
        this.mItemName = mItemName;
    }

    public int getImgResID() {
        return imgResID;
    }

    public void setImgResID(int imgResID) {
        this.imgResID = imgResID;
    }
}
