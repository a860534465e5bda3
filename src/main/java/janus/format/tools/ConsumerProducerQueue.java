package janus.format.tools;

import java.util.LinkedList;

/**
 * Bounded FIFO queue between producer and consumer threads. push waits while the queue is full,
 * pull waits while it is empty; once closed, pushes are refused and pull returns null.
 */
public class ConsumerProducerQueue {
    /**
     * With a capacity of 0 or less, push always waits until the queue is closed.
     */
    private final int capacity;
    private final LinkedList items = new LinkedList();
    private boolean open = true;

    public ConsumerProducerQueue(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Adds an item at the end, waiting for room.
     * @throws IllegalStateException if the queue is closed (also while waiting)
     */
    public synchronized void push(Object item) {
        // Rechecked in a loop because notifyAll wakes producers and consumers alike, and the queue
        // may be full again.
        while (open && items.size() >= capacity) {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new IllegalStateException("Interrupted while waiting to push");
            }
        }
        if (!open)
            throw new IllegalStateException("Queue is closed");
        items.addLast(item);
        // notifyAll, not notify, since producers and consumers wait on the same monitor.
        notifyAll();
    }

    /**
     * Removes the first item, waiting for one.
     * @return the item, or null if the queue is closed while empty (or the wait is interrupted)
     */
    public synchronized Object pull() {
        while (open && items.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {
                return null;
            }
        }
        // Empty here means closed, since close clears the items; every pull after close returns
        // null.
        if (items.isEmpty())
            return null;
        Object item = items.removeFirst();
        notifyAll();
        return item;
    }

    /**
     * Closes the queue and wakes up the waiting threads. Items still queued are dropped.
     */
    public synchronized void close() {
        open = false;
        items.clear();
        notifyAll();
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Not synchronized: capacity is final.
     */
    public int getCapacity() {
        return capacity;
    }

    public synchronized int getUsed() {
        return items.size();
    }
}
