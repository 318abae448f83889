package com.wiyun.game;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wiyun.game.codec.BlobCodec;

import java.io.File;
import java.util.Arrays;

/**
 * The SDK's local records (wiyun.db in the files directory): every score, achievement and
 * challenge result with its flag (0 = still to submit, 1 = done), a signature over its fields and
 * how often submitting it failed, and the best score of each unique leaderboard. A record made
 * while no player is known has no user and goes to the next player who logs in. open and release
 * are counted; the database closes with the last release.
 */
class LocalDatabase {
	private static SQLiteDatabase db;
	private static File dbFile;
	private static int openCount;

	/**
	 * A different directory closes the old database and drops the count to 0, so opens made for
	 * the old file need no release.
	 */
	static synchronized void open(File dir) {
		File file = new File(dir, "wiyun.db");
		if (db != null && !file.equals(dbFile)) {
			db.close();
			db = null;
			openCount = 0;
		}
		if (db == null) {
			dir.mkdirs();
			db = SQLiteDatabase.openOrCreateDatabase(file, null);
			dbFile = file;
			// CREATE IF NOT EXISTS leaves an existing file's tables as they are, so a column added
			// here never reaches a database created earlier.
			db.execSQL("CREATE TABLE IF NOT EXISTS challenge_result (_id INTEGER PRIMARY KEY AUTOINCREMENT, challenge_id TEXT, flag INTEGER, score INTEGER, result INTEGER, sig BLOB, data BLOB, failures INTEGER, user_id TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS score (_id INTEGER PRIMARY KEY AUTOINCREMENT, leaderboard_id TEXT, flag INTEGER, score INTEGER, created_at INTEGER, sig BLOB, data BLOB, failures INTEGER, lat REAL, lng REAL, user_id TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS achievement (_id INTEGER PRIMARY KEY AUTOINCREMENT, achievement_id TEXT, flag INTEGER, completed_at INTEGER, sig BLOB, failures INTEGER, user_id TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS high_score (leaderboard_id TEXT PRIMARY KEY, score INTEGER)");
		}
		openCount++;
	}

	static synchronized void release() {
		// A release with the count already at 0 does nothing, so extra releases cannot close a
		// database that nobody opened.
		if (openCount > 0 && --openCount == 0) {
			db.close();
			db = null;
		}
	}

	/** Gives the records made while no player was known to the player now logged in. */
	static void claimAnonymousRecords() {
		// Only rows whose user_id is NULL change. Rows that already belong to a player keep their
		// owner.
		ContentValues values = new ContentValues();
		values.put("user_id", WiGame.getMyId());
		for (String table : new String[] { "challenge_result", "score", "achievement" }) {
			db.update(table, values, "user_id IS NULL", null);
		}
	}

	static void deleteDoneChallengeResults() {
		db.delete("challenge_result", "flag = 1", null);
	}

	static int getHighScore(String leaderboardId) {
		Cursor c = db.rawQuery("SELECT score FROM high_score WHERE leaderboard_id = ?", new String[] { leaderboardId });
		try {
			// A leaderboard with no row reads as 0.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	static void saveHighScore(String leaderboardId, int score) {
		ContentValues values = new ContentValues();
		values.put("leaderboard_id", leaderboardId);
		values.put("score", score);
		// leaderboard_id is the primary key, so this overwrites the stored score without
		// comparing, even with a lower one.
		db.replace("high_score", null, values);
	}

	static Cursor queryChallengeResults() {
		// With no player, getMyId is "". user_id = '' never matches the NULL that anonymous rows
		// hold, so they wait to be claimed.
		return db.rawQuery("SELECT _id, challenge_id, flag, score, result, sig, data, failures FROM challenge_result WHERE flag = 0 AND user_id = ?",
				new String[] { WiGame.getMyId() });
	}

	static Cursor queryUnfinishedScores() {
		return db.rawQuery("SELECT _id, leaderboard_id, flag, score, created_at, sig, data, failures, lat, lng FROM score WHERE flag = 0 AND user_id = ?",
				new String[] { WiGame.getMyId() });
	}

	static Cursor queryUnfinishedAchievements() {
		return db.rawQuery("SELECT _id, achievement_id, flag, completed_at, sig, failures FROM achievement WHERE flag = 0 AND user_id = ?",
				new String[] { WiGame.getMyId() });
	}

	static void markChallengeResultDone(long id) {
		setColumn("challenge_result", id, "flag", 1);
	}

	static void markScoreDone(long id) {
		setColumn("score", id, "flag", 1);
	}

	static void markAchievementDone(long id) {
		setColumn("achievement", id, "flag", 1);
	}

	/** Stores one more failure than the count the record was read with. */
	static void updateChallengeResultFailureCount(long id, int failures) {
		// For example, a record read with failures 2 stores 3.
		setColumn("challenge_result", id, "failures", failures + 1);
	}

	static void updateScoreFailureCount(long id, int failures) {
		setColumn("score", id, "failures", failures + 1);
	}

	static void updateAchievementFailureCount(long id, int failures) {
		setColumn("achievement", id, "failures", failures + 1);
	}

	static void saveChallengeResult(WiGame.PendingChallengeResult result) {
		// A null result stores nothing. Challenge results always start at flag 0, unlike scores
		// and achievements.
		if (result == null) {
			return;
		}
		ContentValues values = record(0);
		values.put("challenge_id", result.challengeId);
		values.put("score", result.score);
		values.put("result", result.result);
		values.put("data", result.data);
		// For example, challenge "c1" with score 100, result 1 and no data signs "c1:100:1:".
		// Changing the order or the separators changes every signature.
		values.put("sig", sign(result.challengeId + ':' + result.score + ':' + result.result + ':' + digest(result.data)));
		db.insert("challenge_result", null, values);
	}

	static void saveScore(WiGame.PendingScore score) {
		// A score already done is still stored, with flag 1, so it is kept but never queued.
		ContentValues values = record(score.done ? 1 : 0);
		values.put("leaderboard_id", score.leaderboardId);
		values.put("score", score.score);
		values.put("created_at", score.createdAt);
		values.put("data", score.data);
		values.put("lat", score.latitude);
		values.put("lng", score.longitude);
		// Coordinates are rendered by string concatenation, so an unknown place signs as 0.0:0.0.
		values.put("sig", sign(score.leaderboardId + ':' + score.score + ':' + score.createdAt + ':' + score.latitude + ':'
				+ score.longitude + ':' + digest(score.data)));
		db.insert("score", null, values);
	}

	static void saveAchievement(WiGame.PendingAchievement achievement) {
		ContentValues values = record(achievement.done ? 1 : 0);
		values.put("achievement_id", achievement.achievementId);
		values.put("completed_at", achievement.completedAt);
		values.put("sig", sign(achievement.achievementId + ':' + achievement.completedAt));
		db.insert("achievement", null, values);
	}

	private static ContentValues record(int flag) {
		ContentValues values = new ContentValues();
		values.put("flag", flag);
		values.put("failures", 0);
		String userId = WiGame.getMyId();
		// An empty id is stored as NULL, which is the only value claimAnonymousRecords picks up.
		values.put("user_id", userId.length() == 0 ? null : userId);
		return values;
	}

	private static void setColumn(String table, long id, String column, int value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		db.update(table, values, "_id = ?", new String[] { String.valueOf(id) });
	}

	/** The digest part of a signed string, as CacheCommitter renders it. */
	private static String digest(byte[] data) {
		// Null data gives an empty digest part. Otherwise the digest appears as a list of signed
		// bytes, like "[12, -3, ...]".
		return data == null ? "" : Arrays.toString(BlobCodec.md5(data));
	}

	private static byte[] sign(String fields) {
		// The signature is the MD5 of the UTF-8 fields, encrypted by the helper under the name
		// "wiyun.db".
		return WiYunHelper.encryptBytes(null, BlobCodec.md5(WiYunHelper.toUtf8Bytes(fields)), "wiyun.db");
	}
}
