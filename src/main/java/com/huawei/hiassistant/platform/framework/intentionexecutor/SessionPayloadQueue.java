/*
 * Holds one session's directives as a deque to be consumed in order, together with a retry count
 * and a sequence number that also serves as the result source type. findHeaderPayload searches
 * only the separate headerPayloads list, never the deque. The main constructor leaves that list
 * null until setHeaderPayloads is called.
 */
package com.huawei.hiassistant.platform.framework.intentionexecutor;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

public class SessionPayloadQueue {

    public Session session;

    /**
     * A linked-list based Queue<HeaderPayload>
     */
    public Deque<HeaderPayload> payloadQueue;

    public int sequenceNumber;

    /**
     * The initial 1 is always replaced, either by the constructor argument or by the copied value.
     */
    public int retryCount = 1;

    /**
     * Stays null after the main constructor; only setHeaderPayloads or the copy constructor fills
     * it.
     */
    public List<HeaderPayload> headerPayloads;

    /**
     * Create a SessionPayloadQueue.
     *
     */
    public SessionPayloadQueue(Session session, List<HeaderPayload> headerPayloads, int sequenceNumber, int retryCount) {
        this.session = session;
        this.payloadQueue = toLinkedDeque(headerPayloads);
        this.sequenceNumber = sequenceNumber;
        this.retryCount = retryCount;
    }

    /**
     * Copies the list, in order, into a new LinkedList, so later changes to the caller's list do
     * not reach the queue. A null list throws NullPointerException in the loop.
     */
    private Deque<HeaderPayload> toLinkedDeque(List<HeaderPayload> headerPayloads) {
        Deque<HeaderPayload> result = new LinkedList<>();
        for (HeaderPayload headerPayload : headerPayloads) {
            result.add(headerPayload);
        }
        return result;
    }

    /**
     * Shallow copy: the new object shares the same Deque and headerPayloads list, so polling
     * payloads from one queue also removes them from the other.
     */
    public SessionPayloadQueue(SessionPayloadQueue queue) {
        this.session = queue.session;
        this.payloadQueue = queue.payloadQueue;
        this.sequenceNumber = queue.sequenceNumber;
        this.retryCount = queue.retryCount;
        this.headerPayloads = queue.headerPayloads;
    }

    public Session getSession() {
        return session;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * ActionExecutor builds a set with the message's result source type as its sequence number.
     *
     * @return result source type of the set's message
     */
    public int getResultSourceType() {
        return sequenceNumber;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setHeaderPayloads(List<HeaderPayload> headerPayloads) {
        this.headerPayloads = headerPayloads;
    }

    /**
     * findHeaderPayload
     *
     * @param namespace namespace
     * @param headerName headerName
     * @return headerPayload
     */
    public Optional<HeaderPayload> findHeaderPayload(String namespace, String headerName) {
        // Searches a copy of headerPayloads and returns the first entry whose header namespace and
        // name both match. Entries with a null header are skipped, and a null or empty list gives
        // Optional.empty().
        List<HeaderPayload> results = new ArrayList<>(1);
        if (headerPayloads != null && headerPayloads.size() > 0) {
            results.addAll(headerPayloads);
        }
        for (HeaderPayload headerPayload : results) {
            Header header = headerPayload.getHeader();
            if (header == null) {
                continue;
            }
            if (TextUtils.equals(header.getNamespace(), namespace) && TextUtils.equals(header.getName(), headerName)) {
                return Optional.of(headerPayload);
            }
        }
        return Optional.empty();
    }

    public Deque<HeaderPayload> getPayloadQueue() {
        return payloadQueue;
    }
}
