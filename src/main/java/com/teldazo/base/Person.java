/*
 * Plain record of name, times and count strings that always reports item type 2 to a multi-type
 * list.
 */
package com.teldazo.base;

import com.teldazo.bean.MultiItemEntity;

public class Person implements MultiItemEntity {

    public String name;
    public String times;
    public String count;

    public Person( String name, String times,  String count) {
        this.name = name;
        this.times = times;
        this.count = count;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
