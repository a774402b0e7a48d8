/*
 * Reacts to each change notification by reading the body of the newest inbox SMS and passing the
 * first run of four to six digits in it to the receiver given at construction. Rows are sorted by
 * date descending, so the first row is the newest message. The query runs on whichever thread
 * delivers onChange, as set by the handler passed to the superclass. A SecurityException, such as
 * one thrown when SMS read permission is missing, is printed and nothing is delivered.
 */
package com.zentafen.data;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox and hands the verification code of the newest message to its receiver.
 */
public class SMSContentObserver extends ContentObserver {

    /** Receives the code read from an incoming SMS. */
    public interface SmsBody {
        void getSmsText(String body);
    }

    private static final Uri INBOX = Uri.parse("content://sms/inbox");
    /**
     * The match is greedy, so in "code 1234567" find starts at the first digit and takes up to
     * six, giving "123456"; a run of three digits never matches.
     */
    private static final Pattern CODE = Pattern.compile("(\\d{4,6})");

    private final Context context;
    private final SmsBody receiver;

    public SMSContentObserver(Context context, Handler handler, SmsBody receiver) {
        super(handler);
        this.context = context;
        this.receiver = receiver;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            // Only the body column is fetched, so index 0 below is the body.
            cursor = context.getContentResolver().query(INBOX, new String[]{"body"}, null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                Matcher matcher = CODE.matcher(cursor.getString(0));
                // A body with no such run of digits, or a null receiver, delivers nothing.
                if (matcher.find() && receiver != null) {
                    receiver.getSmsText(matcher.group(1));
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            // Runs on both the normal and the exception path, so the cursor is closed whenever the
            // query returned one.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
