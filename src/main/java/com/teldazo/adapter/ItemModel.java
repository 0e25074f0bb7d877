/*
 * A plain data holder with public title, image, height and id fields.
 */
package com.teldazo.adapter;

import com.teldazo.base.Entity;

public class ItemModel extends Entity {
    public String title;
    public String imgUrl;
    public int imgRes;
    public int height;
    public long id;

}
