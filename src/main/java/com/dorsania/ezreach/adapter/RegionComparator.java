package com.dorsania.ezreach.adapter;

import java.util.Comparator;

/**
 * Sorting According to the Region Name
 */

public class RegionComparator implements Comparator<String> {
    @Override
    public int compare(String stateOne, String stateTwo) {
        // Plain case-sensitive lexicographic order. A null on either side throws
        // NullPointerException.
        return stateOne.compareTo(stateTwo);
    }
}
