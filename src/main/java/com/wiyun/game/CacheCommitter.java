/*
 * Replays locally stored challenge results, then scores, then achievements, in that order, with
 * each phase over its own cursor. For a row whose column 2 is 0, an MD5 over its colon-joined
 * fields is encrypted with CipherEngine and compared with the signature stored in the row. A match
 * submits the row through ApiClient; a mismatch marks it done without sending it. onApiResult
 * decides what happens to the row: it is marked done, its failure count is updated, or the current
 * phase is stopped. run opens the database and registers the listener before any submission. At
 * the end it removes the listener and releases the database.
 */
package com.wiyun.game;

import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.wiyun.game.codec.BlobCodec;
import com.wiyun.game.api.ApiDispatcher;
import com.wiyun.game.api.ApiResult;
import com.wiyun.game.api.ResultListener;
import com.wiyun.game.crypto.CipherEngine;

import java.util.Arrays;

/**
 * Replays cached challenge results, scores and achievements, one row at a time, on its own thread.
 * Each row is submitted and then the thread blocks until onApiResult sets resultReady or
 * stopRequested, so the cursor row stays the one the event refers to.
 */
class CacheCommitter implements ResultListener, Runnable {
    /**
     * Set only by onApiResult on a status of 500 or more, which ends the current phase. Each
     * phase's finally block clears it so the following phase still runs.
     */
    private boolean stopRequested;
    /**
     * Set to true for each row before deciding what to do with it. It is cleared only when a
     * request goes out, so rows that are skipped pass straight through the wait loop.
     */
    private boolean resultReady;
    /**
     * Shared with onApiResult, which reads the current row's id and failure count, so the cursor
     * must not move while a result is pending.
     */
    private Cursor cursor;
    /**
     * Set only by successful achievement and challenge-result submissions, not by scores. It
     * triggers a user-info fetch after all phases.
     */
    private boolean needsRefresh;

    /**
     * Each call starts another low-priority daemon thread running run.
     */
    void startCommitter() {
        Thread t = new Thread(this);
        t.setName("Cache Committer");
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    @Override
    public void onApiResult(ApiResult result) {
        // Result types other than 47, 18 and 59 fall through untouched, so other API traffic on
        // the dispatcher neither wakes nor stops the committer.
        switch (result.type) {
            // cached achievement submitted
            case 47: {
                if (!result.failed) {
                    LocalDatabase.markAchievementDone(cursor.getLong(0));
                    needsRefresh = true;
                    synchronized (CacheCommitter.this) {
                        resultReady = true;
                        notify();
                    }
                } else if (result.statusCode >= 500) {
                    synchronized (CacheCommitter.this) {
                        stopRequested = true;
                        notify();
                    }
                } else if (result.statusCode == 404) {
                    LocalDatabase.markAchievementDone(cursor.getLong(0));
                    synchronized (CacheCommitter.this) {
                        resultReady = true;
                        notify();
                    }
                } else {
                    // Achievements keep their failure count in column 5. Below 3 the count goes to
                    // updateAchievementFailureCount; at 3 or more the row is marked done and never
                    // retried. For example, a count of 2 is updated, while a count of 3 ends the
                    // row.
                    int failureCount = cursor.getInt(5);
                    long id = cursor.getLong(0);
                    if (failureCount < 3) {
                        LocalDatabase.updateAchievementFailureCount(id, failureCount);
                    } else {
                        LocalDatabase.markAchievementDone(id);
                    }
                    synchronized (CacheCommitter.this) {
                        resultReady = true;
                        notify();
                    }
                }
                break;

            }
            // cached score submitted
            case 18: {
                if (!result.failed) {
                    LocalDatabase.markScoreDone(cursor.getLong(0));
                    synchronized (CacheCommitter.this) {
                        resultReady = true;
                        notify();
                    }
                } else if (result.statusCode >= 500) {
                    synchronized (CacheCommitter.this) {
                        stopRequested = true;
                        notify();
                    }
                } else if (result.statusCode == 404) {
                    LocalDatabase.markScoreDone(cursor.getLong(0));
                    synchronized (CacheCommitter.this) {
                        resultReady = true;
                        notify();
                    }
                } else {
                    // Scores keep their failure count in column 7, not column 5 as achievements
                    // do.
                    int failureCount = cursor.getInt(7);
                    long id = cursor.getLong(0);
                    if (failureCount < 3) {
                        LocalDatabase.updateScoreFailureCount(id, failureCount);
                    } else {
                        LocalDatabase.markScoreDone(id);
                    }
                    synchronized (CacheCommitter.this) {
                        resultReady = true;
                        notify();
                    }
                }
                break;
            }
            // cached challenge result submitted
            case 59: {
                if (!result.failed) {
                    LocalDatabase.markChallengeResultDone(cursor.getLong(0));
                    needsRefresh = true;
                    synchronized (CacheCommitter.this) {
                        resultReady = true;
                        notify();
                    }
                } else if (result.statusCode >= 500) {
                    synchronized (CacheCommitter.this) {
                        stopRequested = true;
                        notify();
                    }
                } else {
                    int failureCount = cursor.getInt(7);
                    long id = cursor.getLong(0);
                    if (failureCount < 3) {
                        LocalDatabase.updateChallengeResultFailureCount(id, failureCount);
                    } else {
                        LocalDatabase.markChallengeResultDone(id);
                    }
                    synchronized (CacheCommitter.this) {
                        resultReady = true;
                        notify();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void run() {
        // The database must be open before the purge and the queries below; it is released only
        // after all three phases.
        LocalDatabase.open(WiGame.filesDir);

        // Registered before the first submission so that no result event is missed.
        ApiDispatcher.getInstance().addListener(this);

        LocalDatabase.deleteDoneChallengeResults();

        try {
            cursor = LocalDatabase.queryChallengeResults();

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Only rows whose column 2 is 0 are submitted. A row that is not submitted
                    // has no result to wait for.
                    resultReady = true;
                    if (cursor.getInt(2) == 0) {
                        CipherEngine cipher = new CipherEngine();
                        cipher.setForEncryption(true);

                        int score = 0;
                        int result = 0;
                        byte[] data = null;

                        boolean proceed = true;
                        String challengeId = cursor.getString(1);

                        // Signature verification
                        if (TextUtils.isEmpty(challengeId)) {
                            // An empty challenge id skips the signature check, and the row is then
                            // marked done as if its signature had failed.
                            proceed = false;
                        }

                        if (proceed) {
                            score = cursor.getInt(3);
                            result = cursor.getInt(4);
                            byte[] sig = cursor.getBlob(5);
                            data = cursor.getBlob(6);
                            StringBuilder sb = new StringBuilder();
                            // The signed string is "challengeId:score:result:md5(data)". The digest is
                            // rendered with Arrays.toString, e.g. "[12, -3, ...]", and is empty
                            // when there is no data. Both the field order and this formatting must
                            // match whatever wrote the signature.
                            sb.append(challengeId).append(':').append(score).append(':').append(result)
                                    .append(':').append(data == null ? "" : Arrays.toString(BlobCodec.md5(data)));

                            // The MD5 of the UTF-8 string is encrypted and compared byte for byte
                            // with the blob in column 5. Arrays.equals also gives false when only
                            // one of the two arrays is null.
                            byte[] rawSig = BlobCodec.md5(WiYunHelper.toUtf8Bytes(sb.toString()));
                            byte[] realSig = WiYunHelper.encryptBytes(cipher, rawSig, "wiyun.db");
                            proceed = Arrays.equals(sig, realSig);
                        }

                        if (proceed) {
                            // The flag is cleared before the submit. Clearing it afterwards could
                            // overwrite a true that a fast callback had already set, and the loop
                            // would keep waiting.
                            resultReady = false;
                            ApiClient.submitChallengeResult(challengeId, result, score, data);
                        } else {
                            // A row that fails verification is retired locally and never sent.
                            LocalDatabase.markChallengeResultDone(cursor.getLong(0));
                        }
                    }

                    // Each wait lasts at most 2 seconds and the loop then re-checks the flags until
                    // the submitted row's result arrives.
                    synchronized (this) {
                        while (!stopRequested && !resultReady) {
                            try {
                                wait(2 * DateUtils.SECOND_IN_MILLIS);
                            } catch (InterruptedException e) {
                                // Ignore
                            }
                        }

                        // The break leaves the row loop, and the finally block closes the cursor
                        // and resets both flags.
                        if (stopRequested) {
                            break;
                        }

                        resultReady = false;
                    }

                    // The cursor moves on only after the row's result has arrived, because
                    // onApiResult reads the current row.
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // An exception ends only this phase; the score and achievement phases still run.
            Log.w("WiYun", "failed to submit all cached PCR");
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            // Without this reset, a stop raised in this phase would end the next phase at its
            // first wait.
            stopRequested = false;
            resultReady = false;
        }

        try {
            cursor = LocalDatabase.queryUnfinishedScores();

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    resultReady = true;
                    if (cursor.getInt(2) == 0) {
                        // Signature verification
                        String leaderboardId = cursor.getString(1);
                        int score = cursor.getInt(3);
                        // Latitude is read from column 8 and longitude from column 9, but the
                        // signed string puts latitude first.
                        long createdAt = cursor.getLong(4);
                        byte[] sig = cursor.getBlob(5);
                        byte[] data = cursor.getBlob(6);
                        double lng = cursor.getDouble(9);
                        double lat = cursor.getDouble(8);

                        CipherEngine cipher = new CipherEngine();
                        cipher.setForEncryption(true);

                        StringBuilder sb = new StringBuilder();
                        // Doubles append in Java's default form. For example, leaderboard "lb1",
                        // score 120, createdAt 1000, lat 0.0, lng 0.0 and no data give
                        // "lb1:120:1000:0.0:0.0:".
                        sb.append(leaderboardId).append(':').append(score).append(':').append(createdAt)
                                .append(':').append(lat).append(':').append(lng).append(':')
                                .append(data == null ? "" : Arrays.toString(BlobCodec.md5(data)));

                        byte[] rawSig = BlobCodec.md5(WiYunHelper.toUtf8Bytes(sb.toString()));
                        byte[] realSig = WiYunHelper.encryptBytes(cipher, rawSig, "wiyun.db");

                        if (Arrays.equals(sig, realSig)) {
                            resultReady = false;
                            // submitScore takes latitude before longitude, matching the signed
                            // order.
                            ApiClient.submitScore(leaderboardId, score, data, lat, lng);
                        } else {
                            LocalDatabase.markScoreDone(cursor.getLong(0));
                        }
                    }

                    synchronized (this) {
                        while (!stopRequested && !resultReady) {
                            try {
                                wait(2 * DateUtils.SECOND_IN_MILLIS);
                            } catch (InterruptedException e) {
                                // Ignore
                            }
                        }

                        if (stopRequested) {
                            break;
                        }

                        resultReady = false;
                    }

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.w("WiYun", "failed to submit cached scores");
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            stopRequested = false;
            resultReady = false;
        }

        try {
            cursor = LocalDatabase.queryUnfinishedAchievements();

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    resultReady = true;
                    if (cursor.getInt(2) == 0) {
                        // Signature verification
                        String achievementId = cursor.getString(1);
                        // For achievements the signature is in column 4, not column 5 as for
                        // challenge results and scores.
                        long completedAt = cursor.getLong(3);
                        byte[] sig = cursor.getBlob(4);

                        CipherEngine cipher = new CipherEngine();
                        cipher.setForEncryption(true);

                        StringBuilder sb = new StringBuilder();
                        // Achievements are signed only over "achievementId:completedAt".
                        sb.append(achievementId).append(':').append(completedAt);

                        byte[] rawSig = BlobCodec.md5(WiYunHelper.toUtf8Bytes(sb.toString()));
                        byte[] realSig = WiYunHelper.encryptBytes(cipher, rawSig, "wiyun.db");

                        if (Arrays.equals(sig, realSig)) {
                            resultReady = false;
                            // Only the id is sent; completedAt takes part only in the signature.
                            ApiClient.submitAchievement(achievementId);
                        } else {
                            LocalDatabase.markAchievementDone(cursor.getLong(0));
                        }
                    }

                    synchronized (this) {
                        while (!stopRequested && !resultReady) {
                            try {
                                wait(2 * DateUtils.SECOND_IN_MILLIS);
                            } catch (InterruptedException e) {
                                // Ignore
                            }
                        }

                        if (stopRequested) {
                            break;
                        }

                        resultReady = false;
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.w("WiYun", "failed to submit cached achievements");
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            stopRequested = false;
            resultReady = false;
        }

        // The refresh runs once, after all phases, and only for a logged-in user.
        if (needsRefresh) {
            if (WiGame.isLoggedIn()) {
                ApiClient.fetchUserInfo(WiGame.getMyId());
            }
        }

        ApiDispatcher.getInstance().removeListener(this);

        LocalDatabase.release();
    }
}
