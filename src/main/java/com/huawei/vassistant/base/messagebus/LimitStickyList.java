package com.huawei.vassistant.base.messagebus;

import java.util.LinkedList;

/**
 * List that drops its oldest entries once its size exceeds the limit.
 *
 * @param <E> element type
 */
public class LimitStickyList<E> extends LinkedList<E> {
    public int limit;

    public LimitStickyList(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(E e) {
        super.add(e);
        // remove() drops the head, the oldest entry: with limit 2, a third add evicts the first.
        while (size() > limit) {
            super.remove();
        }
        return true;
    }
}
