package com.jallalor.billsreminder;

import java.util.Comparator;

class SortByAmount implements Comparator {
        // Used for sorting in descending order of amount
    
    public int compare(Object d1, Object d2) {
        int num1 = ((Insert)d1).getStatIntAmount();
        int num2 = ((Insert)d2).getStatIntAmount();
        
        // A smaller first amount returns 1, so larger amounts sort ahead; equal amounts return 0.
        return num1 < num2 ? 1 : num1 > num2 ? -1 : 0;
    }
    
}
