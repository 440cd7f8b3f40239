package com.alibaba.sqliteorm;

/**
 * Støtte for transaksjoner.
 */
public interface SQLiteTransactionListener {

    /**
     * Kalles når en transaksjon begynner.
     */
    void onBegin();

    /**
     * Kalles når en transaksjon blir deklarert for å være suksessfull.
     */
    void onCommit();

    /**
     * Kalles når en transaksjon ikke er suksessfull og blir rullet tilbake.
     */
    void onRollback();
}
