/*
 * Persists saved SSH hosts and per-scheme default colours in one SQLite database, opened through a
 * single process-wide helper. saveHost updates a host's row by id, or inserts one and writes the
 * new id back into the bean. findHost builds a WHERE clause from column/value pairs, with every
 * value bound as an argument. All host reads share one private query that maps each row back to a
 * HostBean, newest connection first unless another order is asked. The writing methods are
 * synchronized on the helper; the reads are not.
 */
package com.alibaba.aliyun.ssh.org.connectbot.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alibaba.aliyun.ssh.AccountUtils;
import com.alibaba.aliyun.ssh.org.connectbot.bean.HostBean;
import com.alibaba.aliyun.ssh.org.connectbot.data.ColorStorage;
import com.alibaba.aliyun.ssh.org.connectbot.data.HostStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The saved hosts and colour schemes, in the app's private SQLite database.
 */
public class HostDatabase extends SQLiteOpenHelper implements HostStorage, ColorStorage {
    public static final String DB_NAME = "ssh_hosts";
    private static final int DB_VERSION = 1;

    public static final String TABLE_HOSTS = "hosts";
    public static final String TABLE_COLOR_DEFAULTS = "colorDefaults";

    public static final String FIELD_HOST_NICKNAME = "nickname";
    public static final String FIELD_HOST_PROTOCOL = "protocol";
    public static final String FIELD_HOST_USERNAME = "username";
    public static final String FIELD_HOST_HOSTNAME = "hostname";
    public static final String FIELD_HOST_PORT = "port";
    public static final String FIELD_HOST_LASTCONNECT = "lastconnect";
    public static final String FIELD_HOST_COLOR = "color";
    public static final String FIELD_HOST_PUBKEYID = "pubkeyid";
    public static final String FIELD_HOST_FONTSIZE = "fontsize";
    public static final String FIELD_HOST_ENCODING = "encoding";
    public static final String FIELD_HOST_KEYPATH = "keypath";
    public static final String FIELD_HOST_PASSWORD = "password";
    public static final String FIELD_HOST_UID = "uid";
    public static final String FIELD_HOST_INSTANCENAME = "instancename";

    /**
     * The only names findHost accepts as keys, because those keys are put into the SQL text itself
     * rather than bound as arguments.
     */
    private static final Set<String> COLUMNS = new HashSet<>(Arrays.asList("_id", FIELD_HOST_NICKNAME,
            FIELD_HOST_PROTOCOL, FIELD_HOST_USERNAME, FIELD_HOST_HOSTNAME, FIELD_HOST_PORT,
            FIELD_HOST_LASTCONNECT, FIELD_HOST_COLOR, FIELD_HOST_PUBKEYID, FIELD_HOST_FONTSIZE,
            FIELD_HOST_ENCODING, FIELD_HOST_KEYPATH, FIELD_HOST_PASSWORD, FIELD_HOST_UID,
            FIELD_HOST_INSTANCENAME));

    private static HostDatabase instance;

    /**
     * Synchronized, so two threads calling at the same moment cannot each create a helper. The
     * application context is kept so the singleton does not hold on to an activity.
     */
    public static synchronized HostDatabase get(Context context) {
        if (instance == null) {
            instance = new HostDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private HostDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The protocol defaults to 'ssh' and pubkeyid to -1 when a row is inserted without them;
        // saveHost always supplies both.
        db.execSQL("CREATE TABLE " + TABLE_HOSTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + FIELD_HOST_NICKNAME + " TEXT, " + FIELD_HOST_PROTOCOL + " TEXT DEFAULT 'ssh', "
                + FIELD_HOST_USERNAME + " TEXT, " + FIELD_HOST_HOSTNAME + " TEXT, "
                + FIELD_HOST_PORT + " INTEGER, " + FIELD_HOST_LASTCONNECT + " INTEGER, "
                + FIELD_HOST_COLOR + " TEXT, " + FIELD_HOST_PUBKEYID + " INTEGER DEFAULT -1, "
                + FIELD_HOST_FONTSIZE + " INTEGER, " + FIELD_HOST_ENCODING + " TEXT, "
                + FIELD_HOST_KEYPATH + " TEXT, " + FIELD_HOST_PASSWORD + " TEXT, "
                + FIELD_HOST_UID + " TEXT, " + FIELD_HOST_INSTANCENAME + " TEXT)");
        // scheme is the primary key, so each scheme has at most one row of colours.
        db.execSQL("CREATE TABLE " + TABLE_COLOR_DEFAULTS
                + " (scheme INTEGER PRIMARY KEY, fg INTEGER, bg INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public List<HostBean> getHosts() {
        return query(null, null, FIELD_HOST_LASTCONNECT + " DESC");
    }

    @Override
    public List<HostBean> getHosts(boolean sortByColor) {
        // With sortByColor the order is "color ASC, lastconnect DESC": hosts are grouped by
        // colour, and within a colour the most recent connection comes first.
        return query(null, null, (sortByColor ? FIELD_HOST_COLOR + " ASC, " : "") + FIELD_HOST_LASTCONNECT + " DESC");
    }

    @Override
    public synchronized HostBean saveHost(HostBean host) {
        // A host without a uid is stamped with the current account's uid before it is written, and
        // the bean keeps that value.
        if (TextUtils.isEmpty(host.getUID())) {
            host.setUID(AccountUtils.getUid());
        }
        ContentValues v = new ContentValues();
        v.put(FIELD_HOST_NICKNAME, host.getNickname());
        v.put(FIELD_HOST_PROTOCOL, host.getProtocol());
        v.put(FIELD_HOST_USERNAME, host.getUsername());
        v.put(FIELD_HOST_HOSTNAME, host.getHostname());
        v.put(FIELD_HOST_PORT, host.getPort());
        v.put(FIELD_HOST_LASTCONNECT, host.getLastConnect());
        v.put(FIELD_HOST_COLOR, host.getColor());
        v.put(FIELD_HOST_PUBKEYID, host.getPubkeyId());
        v.put(FIELD_HOST_FONTSIZE, host.getFontSize());
        v.put(FIELD_HOST_ENCODING, host.getEncoding());
        v.put(FIELD_HOST_KEYPATH, host.getKeyPath());
        v.put(FIELD_HOST_PASSWORD, host.getPassword());
        v.put(FIELD_HOST_UID, host.getUID());
        v.put(FIELD_HOST_INSTANCENAME, host.getInstanceName());
        SQLiteDatabase db = getWritableDatabase();
        // An update that matches no row, because the id is negative or that row has since been
        // deleted, falls through to an insert. For example, a host with id 5 whose row is gone
        // gets a new row and a new id.
        if (host.getId() >= 0 && db.update(TABLE_HOSTS, v, "_id = ?",
                new String[]{String.valueOf(host.getId())}) > 0) {
            return host;
        }
        // SQLiteDatabase.insert returns the new row id, or -1 on error, and that value becomes the
        // bean's id.
        host.setId(db.insert(TABLE_HOSTS, null, v));
        return host;
    }

    @Override
    public synchronized void deleteHost(HostBean host) {
        if (host == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // A saved host is deleted by its id. A host with a negative id is deleted by nickname and
        // hostname instead, which removes every row with that pair.
        if (host.getId() >= 0) {
            db.delete(TABLE_HOSTS, "_id = ?", new String[]{String.valueOf(host.getId())});
        } else {
            db.delete(TABLE_HOSTS, FIELD_HOST_NICKNAME + " = ? AND " + FIELD_HOST_HOSTNAME + " = ?",
                    new String[]{String.valueOf(host.getNickname()), String.valueOf(host.getHostname())});
        }
    }

    @Override
    public HostBean findHost(Map<String, String> selection) {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        for (Map.Entry<String, String> e : selection.entrySet()) {
            // An unknown key throws before any SQL runs.
            if (!COLUMNS.contains(e.getKey())) {
                throw new IllegalArgumentException("no host column " + e.getKey());
            }
            if (where.length() > 0) {
                where.append(" AND ");
            }
            // SQL "= NULL" never matches, so a null value becomes IS NULL. For example, {nickname:
            // "web", username: null} gives "nickname = ? AND username IS NULL" with args ["web"].
            if (e.getValue() == null) {
                where.append(e.getKey()).append(" IS NULL");
            } else {
                where.append(e.getKey()).append(" = ?");
                args.add(e.getValue());
            }
        }
        // An empty selection passes a null WHERE, so the newest host of all is returned. The map's
        // iteration order changes only the order of the ANDed terms, not the rows matched.
        List<HostBean> found = query(where.length() == 0 ? null : where.toString(),
                args.toArray(new String[0]), FIELD_HOST_LASTCONNECT + " DESC");
        // With several matches, the one with the latest lastconnect wins; with none, null.
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public synchronized void clearHost() {
        getWritableDatabase().delete(TABLE_HOSTS, null, null);
    }

    @Override
    public void setDefaultColorsForScheme(int scheme, int fg, int bg) {
        ContentValues v = new ContentValues();
        v.put("scheme", scheme);
        v.put("fg", fg);
        v.put("bg", bg);
        // CONFLICT_REPLACE overwrites an existing row for the same scheme, so this call both sets
        // and resets a scheme's colours.
        getWritableDatabase().insertWithOnConflict(TABLE_COLOR_DEFAULTS, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public int[] getDefaultColorsForScheme(int scheme) {
        try (Cursor c = getReadableDatabase().query(TABLE_COLOR_DEFAULTS, new String[]{"fg", "bg"},
                "scheme = ?", new String[]{String.valueOf(scheme)}, null, null, null)) {
            if (c.moveToFirst()) {
                return new int[]{c.getInt(0), c.getInt(1)};
            }
        }
        // The fallback pair used when no colours were ever stored for the scheme.
        return new int[]{7, 0};
    }

    private List<HostBean> query(String where, String[] args, String order) {
        List<HostBean> hosts = new ArrayList<>();
        // try-with-resources closes the cursor even when a column lookup throws.
        try (Cursor c = getReadableDatabase().query(TABLE_HOSTS, null, where, args, null, null, order)) {
            while (c.moveToNext()) {
                HostBean h = new HostBean();
                // Columns are looked up by name, so the mapping does not depend on column order;
                // getColumnIndexOrThrow throws if a column is absent from the table.
                h.setId(c.getLong(c.getColumnIndexOrThrow("_id")));
                h.setNickname(c.getString(c.getColumnIndexOrThrow(FIELD_HOST_NICKNAME)));
                h.setProtocol(c.getString(c.getColumnIndexOrThrow(FIELD_HOST_PROTOCOL)));
                h.setUsername(c.getString(c.getColumnIndexOrThrow(FIELD_HOST_USERNAME)));
                h.setHostname(c.getString(c.getColumnIndexOrThrow(FIELD_HOST_HOSTNAME)));
                h.setPort(c.getInt(c.getColumnIndexOrThrow(FIELD_HOST_PORT)));
                h.setLastConnect(c.getLong(c.getColumnIndexOrThrow(FIELD_HOST_LASTCONNECT)));
                h.setColor(c.getString(c.getColumnIndexOrThrow(FIELD_HOST_COLOR)));
                h.setPubkeyId(c.getLong(c.getColumnIndexOrThrow(FIELD_HOST_PUBKEYID)));
                h.setFontSize(c.getInt(c.getColumnIndexOrThrow(FIELD_HOST_FONTSIZE)));
                h.setEncoding(c.getString(c.getColumnIndexOrThrow(FIELD_HOST_ENCODING)));
                h.setKeyPath(c.getString(c.getColumnIndexOrThrow(FIELD_HOST_KEYPATH)));
                h.setPassword(c.getString(c.getColumnIndexOrThrow(FIELD_HOST_PASSWORD)));
                h.setUID(c.getString(c.getColumnIndexOrThrow(FIELD_HOST_UID)));
                h.setInstanceName(c.getString(c.getColumnIndexOrThrow(FIELD_HOST_INSTANCENAME)));
                hosts.add(h);
            }
        }
        return hosts;
    }
}
