package com.zalnerex.velrotro7za;

/**
 * What VelrotroCwpTools.UncompressCwp reports while it unpacks an archive, on the thread that
 * called it.
 */
public interface CwpCallback {

    /** The archive is about to be opened and its entries listed. */
    void onScanBegin();

    /** Entries found, directories included; every onTinyProgress comes after this. */
    void onScanEnd(int totalCount);

    /**
     * One entry is handled.
     *
     * @param index      zero-based number of the entry, so index + 1 entries are done
     * @param totalCount the count given to onScanEnd
     * @param done       1 once the entry is written out
     */
    void onTinyProgress(int index, int totalCount, int done);

    /** Scanned and cleaned totals of a whole run; UncompressCwp reports per entry instead. */
    void onHugeProgress(int totalScanned, int totalCleaned);

    /** Every entry is written; the archive is being released. Not called after a failure. */
    void onCleanBegin();

    /** The archive is released and the folder complete. Not called after a failure. */
    void onCleanEnd();
}
