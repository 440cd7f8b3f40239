/*
 * Implements Queue<DBHandler> by forwarding its queue operations to idleHandlers, so
 * ConcurrenceController sees only idle connections through it. create runs init, which opens one
 * connection with the upgrade callback and points the temp store at the database file's directory.
 * connectionCount tracks every open connection, idle or lent out, and setDbConnectionCount moves
 * it by opening or closing connections; closeConnections is that call with 0.
 * ConcurrenceController writes and reads transactionHandler.
 */
package com.taobao.android.alivfsdb;

import com.taobao.android.cipherdb.CipherDBUpdateResult;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class DBConnectionPool implements Queue<DBHandler> {

    public static final int DEFAULT_CONNECTION_COUNT = 1;
    public static final String MEMORY_DB_PATH = ":memory:";
    /**
     * Only connections not lent to a worker: dispatch polls from here, and onWorkDone offers back.
     */
    public LinkedBlockingQueue<DBHandler> idleHandlers;
    /**
     * Set by ConcurrenceController when it dispatches a transaction task; it is read there to run
     * SQL issued from inside that transaction.
     */
    public DBHandler transactionHandler;
    public String key;
    public String path;
    public int openFlags;
    /**
     * Connections opened and not yet closed, lent ones included, so it can exceed size();
     * ConcurrenceController reads 0 as a closed database.
     */
    public int connectionCount = 0;

    @Override
    public boolean addAll(Collection<? extends DBHandler> collection) {
        return idleHandlers.addAll(collection);
    }

    /**
     * Rotates the queue: each handler is polled, runs the statement and is offered back to the
     * tail, so size() stays fixed and each idle handler runs it once. The loop stops after the
     * first handler that reports an error, and earlier handlers keep their change.
     */
    public void attachOrDetach(DbTask dbTask) {
        for (int i = 0; i < size(); i++) {
            DBHandler handler = poll();
            AliDBExecResult execResult = handler.executeSql(dbTask);
            offer(handler);
            if (execResult.aliDBError != null) {
                break;
            }
        }
    }

    @Override
    public void clear() {
        idleHandlers.clear();
    }

    @Override
    public boolean contains(Object object) {
        return idleHandlers.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return idleHandlers.containsAll(collection);
    }

    @Override
    public boolean isEmpty() {
        return idleHandlers.isEmpty();
    }

    @Override
    public Iterator<DBHandler> iterator() {
        return idleHandlers.iterator();
    }

    @Override
    public boolean remove(Object object) {
        return idleHandlers.remove(object);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        return idleHandlers.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        return idleHandlers.retainAll(collection);
    }

    @Override
    public int size() {
        return idleHandlers.size();
    }

    @Override
    public Object[] toArray() {
        return idleHandlers.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return idleHandlers.toArray(array);
    }

    @Override
    public boolean add(DBHandler dbInterface) {
        return idleHandlers.add(dbInterface);
    }

    @Override
    public DBHandler element() {
        return idleHandlers.element();
    }

    @Override
    public boolean offer(DBHandler dbInterface) {
        return idleHandlers.offer(dbInterface);
    }

    @Override
    public DBHandler peek() {
        return idleHandlers.peek();
    }

    @Override
    public DBHandler poll() {
        return idleHandlers.poll();
    }

    @Override
    public DBHandler remove() {
        return idleHandlers.remove();
    }

    private DBConnectionPool() {
        idleHandlers = new LinkedBlockingQueue<>();
    }

    public static DBConnectionPool create(final DBHandler.IDBHandlerUpgradeCallback upgradeCallback, String path,
                                          int openFlags, String key) throws AliDBException {
        DBConnectionPool pool = new DBConnectionPool();
        pool.init(upgradeCallback, path, openFlags, key);
        return pool;
    }

    /**
     * Returns how many connections were opened and queued. A failure on the first open is
     * rethrown, while a later failure ends the loop and keeps what was opened; for example, count
     * 3 with the second open failing returns 1.
     */
    public final int createConnections(int count, final DBHandler.IDBHandlerUpgradeCallback upgradeCallback)
            throws AliDBException {
        int ret = 0;

        if (count <= 0) {
            return ret;
        }

        final int poolInitialSize = count;

        if (idleHandlers == null) {
            return ret;
        }

        for (int i = 0; i < poolInitialSize; i++) {

            DBHandler dbInterface;
            try {
                if (i == 0) {
                    // only the first connection need to call upgrade callback
                    dbInterface = DBHandler.create(upgradeCallback, path, openFlags, key);
                } else {
                    dbInterface = DBHandler.create(null, path, openFlags, key);
                }
            } catch (AliDBException e) {
                if (ret == 0) {
                    throw e;
                }
                break;
            }
            if (dbInterface != null) {
                if (idleHandlers.offer(dbInterface)) {
                    ret++;
                }
            }
        }
        return ret;
    }

    public final void adjustConnectionCount(int count) throws Exception {
        // adjust the count of connections
        if (idleHandlers != null) {
            // Going from 1 connection to 3 gives changeValue 2, so two handlers open without the
            // upgrade callback. connectionCount grows only by the number actually opened and
            // shrinks only by the number actually closed.
            int changeValue = count - connectionCount;

            if (changeValue > 0) {
                int ret = createConnections(changeValue, null);
                connectionCount = connectionCount + ret;
            } else if (changeValue < 0) {
                int ret = removeConnections(-changeValue);
                connectionCount = connectionCount - ret;
            }

        }
    }

    public final void init(final DBHandler.IDBHandlerUpgradeCallback upgradeCallback, String path, int openFlags,
                      String key) throws AliDBException {

        this.path = path;
        this.key = key;
        this.openFlags = openFlags;
        // Both branches open one connection with the upgrade callback. If setting the temp
        // directory fails, the connections just opened, all still idle, are closed before
        // rethrowing, so create leaves nothing open.
        if (path.trim().toLowerCase().equals(MEMORY_DB_PATH)) {
            connectionCount = createConnections(DEFAULT_CONNECTION_COUNT, upgradeCallback);
        } else {
            connectionCount = createConnections(DEFAULT_CONNECTION_COUNT, upgradeCallback);
        }
        try {
            setTempDirectory(path);
        } catch (AliDBException e) {
            connectionCount = connectionCount - removeConnections(connectionCount);
            throw e;
        }
    }

    public synchronized int closeConnections() {
        // Returns the connections left open, 0 on success; connections lent to running tasks are
        // not idle, so they stay open and make the result nonzero.
        return setDbConnectionCount(0);
    }

    public final void setTempDirectory(String path) {
        if (idleHandlers != null && idleHandlers.size() >= 1) {
            DBHandler handler = idleHandlers.poll();
            try {
                File file = new File(path);
                if (file.getParent() != null) {
                    // quotes in the directory are doubled so the SQL literal stays intact
                    String sql = "PRAGMA temp_store_directory='" + file.getParent().replace("'", "''") + "'";
                    CipherDBUpdateResult result = handler.cipherDb.execUpdate(sql);
                    if (result.cipherDBError != null) {
                        throw new AliDBException(result.cipherDBError.errorCode,
                                result.cipherDBError.errorMsg);
                    }
                }
            } finally {
                idleHandlers.offer(handler);
            }
        }
    }

    public final int removeConnections(int count) {
        int ret = 0;

        // Closes only idle handlers. It stops early when the queue runs dry and counts a handler
        // only when close() returns true.
        if (count <= 0 || idleHandlers == null) {
            return ret;
        }

        for (int i = 0; i < count; i++) {
            DBHandler h = idleHandlers.poll();
            if (h == null) {
                break;
            }
            if (h.close()) {
                ret++;
            }
        }
        return ret;
    }

    public int getCurrentDbConnectionCount() {
        return connectionCount;
    }

    public synchronized int setDbConnectionCount(int connectionCount) {

        // An in-memory database keeps its single connection: any nonzero request is ignored, and
        // only 0, which closes it, goes through. Negative and unchanged counts also just return
        // the current count.
        if (path.trim().toLowerCase().equals(MEMORY_DB_PATH) && connectionCount != 0) {
            return this.connectionCount;
        }

        if (connectionCount < 0) {
            return this.connectionCount;
        }

        if (this.connectionCount == connectionCount) {
            return this.connectionCount;
        }

        // Failures while adjusting are printed and swallowed; the caller learns the outcome only
        // from the returned count, as AliDB.closeConnections does by treating a nonzero result as
        // failure.
        try {
            adjustConnectionCount(connectionCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.connectionCount;
    }
}
