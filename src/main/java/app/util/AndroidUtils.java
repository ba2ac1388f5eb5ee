/*
 * Groups stateless Android helpers. They build a cancellable coroutine scope, convert between sRGB
 * and linear light to blend ARGB colours, stretch an AnimatorSet to its longest member, and lock
 * down and check a SQLite database. The two colour conversions feed interpolateColor. The database
 * helpers use the monitor argument only to report problems. The schema check creates and migrates
 * the table it inspects.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.measurement.internal.b_2;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobImpl;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import kotlinx.coroutines.internal.ContextScope;

public class AndroidUtils {
    /**
     * A Job already in the context is reused as is; only when none is present is a new parentless
     * JobImpl added.
     */
    public static final CoroutineScope createCoroutineScope(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // a scope always gets a job, so it can be cancelled
        if (context.get(Job.Key) == null) {
            JobImpl job = new JobImpl(null);
            context = context.plus(job);
        }
        return new ContextScope(context);
    }

    /**
     * Encodes a linear value with the sRGB curve: a straight 12.92 slope up to 0.0031308, then a
     * power of 1/2.4, scaled and offset. For example, 0.5 becomes about 0.735.
     */
    public static float linearToSrgb(float value) {
        float result;
        if (value <= 0.0031308F) {
            result = value * 12.92F;
        } else {
            result = (float)(1.055F * Math.pow(value, 0.41666666F) - 0.055F);
        }

        return result;
    }

    /**
     * Inverse of linearToSrgb, with its own break at 0.04045; 0.5 becomes about 0.214.
     */
    public static float srgbToLinear(float value) {
        float result;
        if (value <= 0.04045F) {
            result = value / 12.92F;
        } else {
            result = (float)Math.pow((value + 0.055F) / 1.055F, 2.4F);
        }

        return result;
    }

    // blends the color channels in linear space, alpha is blended directly
    public static int interpolateColor(float fraction, int startColor, int endColor) {
        if (startColor == endColor) {
            return startColor;
        } else {
            // Each channel is cut from its byte and scaled to 0..1. Only red, green and blue go
            // through srgbToLinear.
            float startA = (float)(startColor >> 24 & 255) / 255.0F;
            float startR = srgbToLinear((float)(startColor >> 16 & 255) / 255.0F);
            float startG = srgbToLinear((float)(startColor >> 8 & 255) / 255.0F);
            float startB = srgbToLinear((float)(startColor & 255) / 255.0F);
            float endA = (float)(endColor >> 24 & 255) / 255.0F;
            float endR = srgbToLinear((float)(endColor >> 16 & 255) / 255.0F);
            float endG = srgbToLinear((float)(endColor >> 8 & 255) / 255.0F);
            float endB = srgbToLinear((float)(endColor & 255) / 255.0F);
            float a = Interpolation.lerp(endA, startA, fraction, startA);
            float r = Interpolation.lerp(endR, startR, fraction, startR);
            float g = Interpolation.lerp(endG, startG, fraction, startG);
            float b = Interpolation.lerp(endB, startB, fraction, startB);
            // Blended values are converted back to sRGB, rounded to bytes and packed as alpha,
            // red, green and blue from the high byte down.
            return (Math.round(a * 255.0F) << 24) | Math.round(linearToSrgb(r) * 255.0F) << 16 | Math.round(linearToSrgb(g) * 255.0F) << 8 | Math.round(linearToSrgb(b) * 255.0F);
        }
    }

    public static void playAnimatorsTogether(AnimatorSet animatorSet, List<Animator> animatorList) {
        long totalDuration = 0L;
        int index = 0;

        int size;
        for(size = animatorList.size(); index < size; ++index) {
            Animator animator = animatorList.get(index);
            long startDelay = animator.getStartDelay();
            // An animator's span is its start delay plus its duration. A 300 ms animator after a
            // 100 ms delay and a 350 ms one with no delay give a total of 400 ms. An empty list
            // gives 0.
            totalDuration = Math.max(totalDuration, animator.getDuration() + startDelay);
        }

        // an empty animator that spans the longest animation keeps the set running that long
        Animator animatorTotal = ValueAnimator.ofInt(0, 0);
        animatorTotal.setDuration(totalDuration);
        // The caller's list is changed in place, so it must accept add at index 0.
        animatorList.add(0, animatorTotal);
        animatorSet.playTogether(animatorList);
    }

    public static void restrictDatabaseFilePermissions(b_2 monitor, SQLiteDatabase db) {
        if (monitor == null) {
            throw new IllegalArgumentException("Monitor must not be null");
        }
        // Read and write are cleared for every user first, then granted to the owner only. Each
        // step that fails passes its message to monitor.y.c, and the remaining steps still run.
        File file = new File(db.getPath());
        if (!file.setReadable(false, false)) {
            monitor.y.c("Failed to turn off database read permission");
        }

        if (!file.setWritable(false, false)) {
            monitor.y.c("Failed to turn off database write permission");
        }

        if (!file.setReadable(true, true)) {
            monitor.y.c("Failed to turn on database read permission for owner");
        }

        if (!file.setWritable(true, true)) {
            monitor.y.c("Failed to turn on database write permission for owner");
        }
    }

    public static void verifyTableSchema(b_2 monitor, SQLiteDatabase db, String tableName, String createTableSql, String tableColumns, String[] migrateTableSql) {
        if (monitor == null) {
            throw new IllegalArgumentException("Monitor must not be null");
        }

        Cursor cursor = null;
        boolean tableExists = false;
        try {
            // A failed lookup is passed to the monitor and leaves tableExists false, so the create
            // statement below still runs.
            cursor = db.query("SQLITE_MASTER", new String[]{"name"}, "name=?", new String[]{tableName}, null, null, null);
            tableExists = cursor.moveToFirst();
        } catch (SQLiteException e) {
            monitor.y.e("Error querying for table", tableName, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (!tableExists) {
            // An error from the create statement is not caught here and goes straight to the
            // caller.
            db.execSQL(createTableSql);
        }

        try {
            HashSet<String> columns = new HashSet<>();
            // LIMIT 0 returns no rows but still yields the column names. The capacity 22 is the 14
            // and 8 characters of the two fixed pieces.
            Cursor columnCursor = db.rawQuery(new StringBuilder(tableName.length() + 22).append("SELECT * FROM ").append(tableName).append(" LIMIT 0").toString(), null);

            try {
                Collections.addAll(columns, columnCursor.getColumnNames());
            } finally {
                columnCursor.close();
            }

            // Each required name is removed from the set as it is found. Columns left afterwards
            // are neither required nor migrated.
            for (String column : tableColumns.split(",")) {
                if (!columns.remove(column)) {
                    // 35 is the 6 and 29 characters of the fixed message text.
                    throw new SQLiteException(new StringBuilder(tableName.length() + 35 + String.valueOf(column).length()).append("Table ").append(tableName).append(" is missing required column: ").append(column).toString());
                }
            }

            // pairs of column name and the statement that adds it
            if (migrateTableSql != null) {
                // Entry i is a column name and entry i + 1 its statement. The statement runs only
                // when the column is absent, and a present column is removed from the set.
                for (int i = 0; i < migrateTableSql.length; i += 2) {
                    if (!columns.remove(migrateTableSql[i])) {
                        db.execSQL(migrateTableSql[i + 1]);
                    }
                }
            }

            // Leftover columns are only reported, not treated as an error.
            if (!columns.isEmpty()) {
                monitor.y.e("Table has extra columns. table, columns", tableName, TextUtils.join(", ", columns));
            }
        } catch (SQLiteException e) {
            // Any SQLite error in this phase, including a missing required column, is passed to
            // monitor.v.d with the table name and then rethrown.
            monitor.v.d("Failed to verify columns on table that was just created", tableName);
            throw e;
        }
    }
}
