/*
 * Sorts SeqRecord objects in ascending order of their boxed seq value; the casts make any other
 * type fail.
 */
package oracle.mapviewer.builder.util;

import java.util.Comparator;

public class SeqComparator implements Comparator
{
    // order records by their sequence number
    public int compare(Object a, Object b)
    {
        int ai = ((SeqRecord)a).seq;
        int bi = ((SeqRecord)b).seq;
        if (ai == bi)
            return 0;
        else if (ai < bi)
            return -1;
        else
            return 1;
    }

    ////////////////////////////////////////////////////////////////////////////////////
    public boolean equals(Object o)
    {
        // Any object whose class has the simple name SeqComparator counts as equal.
        if (o.getClass().getSimpleName().equals("SeqComparator"))
            return true;
        else
            return false;
    }
}
