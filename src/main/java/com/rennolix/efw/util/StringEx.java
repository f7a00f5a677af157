package com.rennolix.efw.util;

public class StringEx {
    private StringEx() {

    }

    /**
     * Cuts at every occurrence of delim. "a,b," gives {"a", "b"}, because a trailing delimiter
     * adds no empty element, while ",a" gives {"", "a"}. An empty str gives {""}. delim must not
     * be empty: it matches at 0, never shortens str, and the loop never ends.
     */
    public static String[] split(String str, String delim) {
        // Length is 0
        String[] results = new String[0];
        int pos = 0;

        do {
            // Index of first occurrence
            pos = str.indexOf(delim);
            // 'tmp' is the whole remaining string by default
            String tmp = str;
            // If there is a delimiter in the String
            // Just get the 'tmp' part of the string
            if (pos >= 0) {
                // 'tmp' is substring of index 0 to (-1 of the position of the
                // delimiter)
                tmp = str.substring(0, pos);
            }

            // Array length is incremented by 1
            String[] results2 = new String[results.length + 1];
            // Copy the previous results into the new array
            System.arraycopy(results, 0, results2, 0, results.length);

            // The last element of the array results2 is [length-1]
            // so set the tmp string in it
            results2[results2.length - 1] = tmp;
            // Set the results array to the results2 array (result of the 
            // split up to this point)
            results = results2;

            if (pos >= 0)
                str = str.substring(pos + delim.length(), str.length());
        } while (str.length() > 0 && pos >= 0);

        return results;
    }
    
    /**
     * Elements of list1 come first, then those of list2; neither may be null.
     */
    public static String[] merge(String[] list1, String[] list2){
        // String array with size of array1 + array2
        String[] returnList = new String[list1.length + list2.length];

        // Copy array1 to 'returnList'
        System.arraycopy(list1, 0, returnList, 0, list1.length);
        // Copy array2 to 'returnList' (start coping at list1.length (! java arrays start at 0)
        System.arraycopy(list2, 0, returnList, list1.length, list2.length);

        return returnList;
    }
}
