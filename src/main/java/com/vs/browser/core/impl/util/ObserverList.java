/*
 * Keeps a list of distinct, non-null observers that can be changed while it is being iterated.
 * Each iterator raises a lock count when it is created. While any lock is held, remove and clear
 * write null into slots instead of shrinking the list, so indices used by live iterators stay
 * valid and iterators skip the nulls. When the last lock is released after such a write, compact
 * drops the null slots.
 */
package com.vs.browser.core.impl.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class ObserverList<E> implements Iterable<E>
{
    public interface SkipIterator extends Iterator {};

    private class Itr implements SkipIterator
    {
        private int index = 0;
        /**
         * Fixed when the iterator is created, so items added during iteration are not visited.
         */
        private int bound = -1;
        private boolean released = false;

        private Itr()
        {
            bound = rawSize();
            // The lock is held until hasNext returns false or next runs past the end, and only
            // release undoes it.
            lock();
        }

        private void release()
        {
            // The flag keeps repeated end-of-iteration calls from lowering the lock count more
            // than once.
            if (!released)
            {
                released = true;
                unlock();
            }
        }

        public boolean hasNext()
        {
            // Looks ahead without moving the iterator position.
            int i = index;
            while (i < bound && get(i) == null)
                ++i;

            if (i < bound)
                return true;
            else
            {
                release();
                return false;
            }
        }

        public E next()
        {
            while (index < bound && get(index) == null)
                ++index;

            if (index >= bound)
            {
                release();
                throw new NoSuchElementException();
            }
            else
                return get(index++);
        }

        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }

    public final List<E> items = new ArrayList<>();

    private int lockCount = 0;
    private int liveCount = 0;
    private boolean dirty = false;

    private E get(int index)
    {
        return items.get(index);
    }

    private void compact()
    {
        assert(lockCount == 0);

        // Walking from the end means removing an entry does not shift the indices still to be
        // checked.
        for (int i = items.size() - 1; i >= 0; --i)
        {
            if (items.get(i) == null)
                items.remove(i);
        }
    }

    private void lock()
    {
        lockCount++;
    }

    private void unlock()
    {
        lockCount--;

        assert(lockCount >= 0);
        // Compaction waits for the last lock: with two nested iterators, a removal is compacted
        // only after both finish.
        if (lockCount <= 0 && dirty)
        {
            dirty = false;
            compact();
        }
    }

    private int rawSize()
    {
        return items.size();
    }

    public void clear()
    {
        liveCount = 0;

        if (lockCount == 0)
            items.clear();
        else
        {
            final int count = items.size();

            // Only a list that had entries leaves nulls behind that need compacting.
            dirty |= count != 0;

            for (int i = 0; i < count; ++i)
                items.set(i, null);
        }
    }

    public boolean add(E item)
    {
        // Null and already-present items are rejected, and the method returns false for them.
        if (item != null && !items.contains(item))
        {
            boolean res = items.add(item);

            assert(res);
            liveCount++;
            return true;
        } else
            return false;
    }

    public boolean remove(E item)
    {
        boolean success = false;

        if (item != null)
        {
            final int i = items.indexOf(item);
            if (i != -1)
            {
                if (lockCount == 0)
                    items.remove(i);
                else
                {
                    dirty = true;
                    items.set(i, null);
                }

                liveCount--;
                assert(liveCount >= 0);

                success = true;
            }
        }

        return success;
    }

    public boolean contains(E item)
    {
        return items.contains(item);
    }

    public Iterator<E> iterator()
    {
        return (Iterator<E>)new Itr();
    }

}
