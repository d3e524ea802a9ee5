/*
 * Checks three Functions helpers, using Robolectric so that the app's resources can be read. One
 * test looks up Hijri month names from a string array, one converts digits, and one maps Volley
 * error kinds to user messages.
 */
package com.lannedor.myprayer.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.lannedor.myprayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FunctionsTest {

    private final Functions functions = new Functions();

    @Test
    public void hijriMonthIsOneBased() {
        // Months are numbered from 1, so 1 and 12 give the first and last entries of the array.
        String[] months = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.listArabicMonths);
        assertEquals("Muharram", functions.getMonthHijri(months, 1));
        assertEquals("Dhu al-Hijja", functions.getMonthHijri(months, 12));
    }

    @Test
    public void arabicNumberReplacesOnlyDigits() {
        // Only ASCII digits change, each to the Arabic-Indic digit U+0660 plus its value, for
        // example 9 becomes U+0669. Spaces, letters and '-' pass through unchanged.
        assertEquals("\u0660\u0669 \u0661\u0664\u0664\u0668 a-", functions.getArabicNumber("09 1448 a-"));
    }

    @Test
    public void errorMessageFollowsTheKindOfError() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.message_error_no_connection), functions.getErrorRequest(new NoConnectionError(), context));
        assertEquals(context.getString(R.string.message_error_timeout), functions.getErrorRequest(new TimeoutError(), context));
        // A ServerError is built around a status 500 NetworkResponse with an empty body.
        assertEquals(context.getString(R.string.message_error_server), functions.getErrorRequest(new ServerError(new NetworkResponse(500, new byte[0], false, 0, null)), context));
        // ParseError is not one of the three handled kinds, so it falls back to the unknown-error
        // message.
        assertEquals(context.getString(R.string.message_error_unknown), functions.getErrorRequest(new ParseError(), context));
    }
}
