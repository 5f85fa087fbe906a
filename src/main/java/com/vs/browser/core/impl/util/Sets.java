/*
 * Builds a HashSet from varargs, sized to the argument count; repeated elements collapse into one
 * entry.
 */
package com.vs.browser.core.impl.util;

import java.util.Collections;
import java.util.HashSet;

public final class Sets
{
    @SafeVarargs
    public static <E> HashSet<E> newHashSet(final E... elements)
    {
        final HashSet<E> set = new HashSet<E>(elements.length);
        Collections.addAll(set, elements);
        return set;
    }
}
