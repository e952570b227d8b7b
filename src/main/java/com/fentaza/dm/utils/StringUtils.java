package com.fentaza.dm.utils;

import android.text.TextUtils;

import java.util.ArrayList;

public class StringUtils {

    /**
     * The non-empty elements of arr, in order; a null array gives an empty list.
     */
    public static ArrayList<String> removeNullStrInStrArr(String[] arr) {
        ArrayList<String> list = new ArrayList<>();
        if (arr == null) {
            return list;
        }
        for (String s : arr) {
            // Drops only null and "". "  " is kept, since TextUtils.isEmpty does not trim.
            if (!TextUtils.isEmpty(s)) {
                list.add(s);
            }
        }
        return list;
    }
}
