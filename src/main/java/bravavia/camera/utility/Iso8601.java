/*
 * Converts between Calendar values and ISO 8601 strings whose zone offset contains a colon, and
 * turns period strings into a short per-month label. SimpleDateFormat's Z pattern writes and reads
 * offsets without a colon, so fromCalendar inserts one and toCalendar strips it before parsing.
 */
package bravavia.camera.utility;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.threeten.bp.Period;

import bravavia.camera.R;

/**
 * Classe avanzata per la gestione delle date
 */
@SuppressWarnings("WeakerAccess")
public final class Iso8601 {
    public static String fromCalendar(final Calendar calendar) {
        Date date = calendar.getTime();
        String formatted = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .format(date);
        // The date-time part is 19 characters and the offset follows, so index 22 falls inside the
        // offset: +0100 becomes +01:00.
        return formatted.substring(0, 22) + ":" + formatted.substring(22);
    }

    public static String now() {
        return fromCalendar(GregorianCalendar.getInstance());
    }

    public static String toread(String isotime, Context c) {
        String ret = "";
        if (isotime.isEmpty()) return "";
        try {
            Period period = Period.parse(isotime);
            // P1M leaves out the count, giving "/" plus the month string; P3M gives "/3" plus it.
            // Years and days are not used.
            ret = "/" + (period.getMonths() != 1 ? period.getMonths() : "") + c.getString(R.string.mese);
        } catch (Exception ex) {
            utility.log_error(ex);
            ret = "ERROR";
        }
        return ret;
    }

    public static Calendar toCalendar(final String iso8601string)
            throws ParseException {
        Calendar calendar = GregorianCalendar.getInstance();
        // A Z becomes +00:00 and then the colon at index 22 is cut; input too short for that is
        // logged and parsed unchanged.
        String s = iso8601string.replace("Z", "+00:00");
        try {
            s = s.substring(0, 22) + s.substring(23);
        } catch (IndexOutOfBoundsException e) {
            utility.log_error(e);
        }
        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(s);
        calendar.setTime(date);
        return calendar;
    }
}
