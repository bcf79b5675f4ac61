/*
 * Value holder pairing a sequence number with low and high values and a row index; SeqComparator
 * sorts these by seq.
 */
package oracle.mapviewer.builder.util;

public class SeqRecord
{
    public Integer seq = null;
    public Double low = null;
    public Double high = null;
    public int row = -1;

    public SeqRecord(Integer seqValue, Double lowValue, Double highValue, int rowValue)
    {
        seq = seqValue;
        low = lowValue;
        high = highValue;
        row = rowValue;
    }
}
