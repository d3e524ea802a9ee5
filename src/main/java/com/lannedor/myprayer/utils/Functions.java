package com.lannedor.myprayer.utils;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lannedor.myprayer.R;

/**
 * Small conversions shared by the screens.
 */
public class Functions {

    /**
     * Name of a Hijri month, 1 for the first.
     */
    public String getMonthHijri(String[] months, int month) {
        return months[month - 1];
    }

    /**
     * Replaces the digits 0-9 by the Arabic-Indic digits; other characters stay.
     */
    public String getArabicNumber(String value) {
        StringBuilder result = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            result.append(c >= '0' && c <= '9' ? (char) ('\u0660' + (c - '0')) : c);
        }
        return result.toString();
    }

    /**
     * The message shown for a failed request, by the kind of error.
     */
    public String getErrorRequest(VolleyError error, Context context) {
        if (error instanceof NoConnectionError) {
            return context.getString(R.string.message_error_no_connection);
        } else if (error instanceof TimeoutError) {
            return context.getString(R.string.message_error_timeout);
        } else if (error instanceof ServerError) {
            return context.getString(R.string.message_error_server);
        }
        return context.getString(R.string.message_error_unknown);
    }
}
