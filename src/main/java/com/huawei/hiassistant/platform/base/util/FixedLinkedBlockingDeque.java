package com.huawei.hiassistant.platform.base.util;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * 基于LinkedBlockingDeque的定长队列,<P>
 * 当队列已满时插入新元素会先移除队头最旧的元素
 * </P>
 *
 * @param <E>具体的操作类型
 */
public class FixedLinkedBlockingDeque<E> {
    public final Object LOCK = new Object();
    public LinkedBlockingDeque<E> linkedBlockingDeque;
    public int maxSize;

    /**
     * 设定队列最大长度.
     *
     * @param maxSize 最大长度
     */
    public FixedLinkedBlockingDeque(int maxSize) {
        // The capacity equals maxSize; LinkedBlockingDeque rejects a capacity below 1 with
        // IllegalArgumentException.
        linkedBlockingDeque = new LinkedBlockingDeque<>(maxSize);
        this.maxSize = maxSize;
    }

    /**
     * 清空链表缓存.
     */
    public void clear() {
        linkedBlockingDeque.clear();
    }

    /**
     * 判断对象是否存在.
     *
     * @param element 操作类型
     * @return 是否包含
     */
    public boolean contains(E element) {
        return linkedBlockingDeque.contains(element);
    }

    /**
     * 判断缓存是否为空.
     *
     * @return 是否为空
     */
    public boolean isEmpty() {
        return linkedBlockingDeque.isEmpty();
    }

    /**
     * 插入一个元素.
     *
     * @param ele 泛型
     * @return 是否成功
     */
    public boolean offer(E ele) {
        // Null is refused here, because LinkedBlockingDeque would throw on it.
        if (ele == null) {
            return false;
        }
        // The lock makes evict-then-insert atomic between offers only, so full [a,b,c] with
        // maxSize 3 becomes [b,c,d] after offer(d); poll and clear do not take this lock.
        synchronized (LOCK) {
            if (linkedBlockingDeque.size() >= maxSize) {
                linkedBlockingDeque.poll();
            }
            return linkedBlockingDeque.offer(ele);
        }

    }

    /**
     * 获取并移除此队列的头.
     *
     * @return 队列头
     */
    public E poll() {
        return linkedBlockingDeque.poll();
    }

    /**
     * 当前队列的大小.
     *
     * @return 大小
     */
    public int size() {
        return linkedBlockingDeque.size();
    }

}
