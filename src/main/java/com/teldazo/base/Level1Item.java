package com.teldazo.base;

/**
 * A group nested one level below a Level0Item.
 */
public class Level1Item extends Level0Item {

    public Level1Item(String title, int icon) {
        super(title, icon);
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getLevel() {
        return 1;
    }
}
