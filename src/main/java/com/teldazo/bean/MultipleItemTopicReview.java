/*
 * A list item of type 3 that carries one review in its public topic field.
 */
package com.teldazo.bean;

import cn.cyladex.com.dongfengshangjia.model.M_Review;

public class MultipleItemTopicReview extends MultipleItem {

    public M_Review topic;

    public MultipleItemTopicReview() {
        super(3);
    }
}
