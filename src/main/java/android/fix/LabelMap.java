package android.fix;

import java.util.LinkedHashMap;

/**
 * Spinner data: int keys, in insertion order, to their labels.
 */
public class LabelMap extends LinkedHashMap<Integer, CharSequence>
{
}
