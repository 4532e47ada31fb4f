/*
 * Stores downloaded backgrounds in a private SQLite file, one row per download id, with each item
 * kept as a Gson JSON string in content. Each method opens its own handle through openDatabase and
 * closes it before returning normally. createTables must run before the other queries, since they
 * assume the backgrounds table exists.
 */
package com.zalnono.applocker.background;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnono.applocker.misc.Logger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class BackgroundDatabase {
    /**
     * Static singleton through which callers reach the helpers, for example
     * BackgroundDatabase.companion.createTables(context).
     */
    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final SQLiteDatabase openDatabase(Context context) {
            // The file is created on first open. Each caller closes the handle it receives.
            return context.openOrCreateDatabase("downloaded_background.db", Context.MODE_PRIVATE, null);
        }

        public final String toJson(Object obj) {
            return new Gson().toJson(obj);
        }

        /**
         * Gson returns null for null or empty input; getAllBackgrounds then throws from
         * requireNonNull.
         */
        public final BackgroundsListItem fromJson(String json) {
            return new Gson().fromJson(json, BackgroundsListItem.class);
        }

        /**
         * Does nothing for a null context. Ordinary exceptions are printed and swallowed, and the
         * handle is then closed below. Any other Throwable closes the handle and is rethrown.
         */
        public final void createTables(Context context) {
            if (context != null) {
                Logger.logPrint("createDBTables 1");
                SQLiteDatabase sqLiteDatabase = null;
                try {
                    Logger.logPrint("createDBTables 2");
                    sqLiteDatabase = openDatabase(context);
                    Logger.logPrint("createDBTables 3");
                    if (sqLiteDatabase != null) {
                        // The UNIQUE constraint on download_plus_id is what lets saveBackground's
                        // INSERT OR REPLACE keep one row per id. IF NOT EXISTS makes repeated
                        // calls harmless.
                        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS [backgrounds] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [download_plus_id] NVARCHAR NOT NULL, [content] NVARCHAR, [downloaded] INTEGER, UNIQUE(download_plus_id) );");
                    }
                    Logger.logPrint("createDBTables 4");
                } catch (Exception e) {
                    Logger.logPrint("createDBTables error");
                    e.printStackTrace();
                } catch (Throwable th) {
                    Logger.logPrint("createDBTables 5");
                    if (sqLiteDatabase != null) {
                        sqLiteDatabase.close();
                    }
                    throw th;
                }
                Logger.logPrint("createDBTables 5");
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
        }

        /**
         * A null context does nothing. An id that StringUtils.isEmpty rejects is logged as an
         * error and nothing is written. downloaded is stored as 1 or 0.
         */
        public final void saveBackground(Context context, String id, String content, boolean downloaded) {
            if (context != null) {
                if (!ir.lormedor.downloadmanagerplus.StringUtils.isEmpty(id)) {
                    SQLiteDatabase db = openDatabase(context);
                    if (db != null) {
                        try {
                            // The subquery finds the existing row id for this download id. A
                            // repeated id therefore replaces that row and keeps its id, while a
                            // new id gets NULL and a fresh autoincrement id. For example, saving
                            // id x twice leaves one row whose content and flag come from the
                            // second call.
                            db.execSQL("INSERT OR REPLACE INTO backgrounds ( id, download_plus_id, content, downloaded ) VALUES ((SELECT id FROM backgrounds WHERE download_plus_id = ?), ?, ?, ?);",
                                    new Object[]{id, id, content, downloaded ? 1 : 0});
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Throwable th) {
                            if (db != null) {
                                db.close();
                            }
                            throw th;
                        }
                        if (db != null) {
                            db.close();
                        }
                    } else {
                        return;
                    }
                } else {
                    ir.lormedor.downloadmanagerplus.DownloadLog.error("id can not be null");
                }
            }
        }

        /**
         * Returns false for a null context, a rejected id or an exception from the delete.
         * Otherwise it returns true, even when no row matched the id.
         */
        public final boolean deleteBackground(Context context, String id) {
            if (context == null) {
                return false;
            }
            if (ir.lormedor.downloadmanagerplus.StringUtils.isEmpty(id)) {
                ir.lormedor.downloadmanagerplus.DownloadLog.error("id can not be null");
                return false;
            }
            SQLiteDatabase db = openDatabase(context);
            if (db != null) {
                try {
                    db.execSQL("delete from backgrounds WHERE download_plus_id=?", new Object[]{id});
                } catch (Exception e) {
                    if (db != null) {
                        db.close();
                    }
                    return false;
                } catch (Throwable th) {
                    if (db != null) {
                        db.close();
                    }
                    throw th;
                }
            }
            if (db != null) {
                db.close();
            }
            return true;
        }

        /**
         * Returns null only for a null context; otherwise it returns a list, newest first by
         * descending row id, which is empty when the table has no rows. Each row's content is
         * turned back into an item with fromJson.
         */
        public final List<BackgroundsListItem> getAllBackgrounds(Context context) {
            if (context == null) {
                return null;
            }
            List<BackgroundsListItem> itemList = new ArrayList<>();
            Cursor cursor = null;
            SQLiteDatabase db = openDatabase(context);
            if (db != null) {
                cursor = db.rawQuery("SELECT * FROM backgrounds ORDER BY id DESC", null);
            }
            // The count guard skips empty results; moveToFirst followed by a walk until
            // isAfterLast visits each row once.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    BackgroundsListItem backgroundsListItem = fromJson(cursor.getString(cursor.getColumnIndex("content")));
                    Objects.requireNonNull(backgroundsListItem);
                    itemList.add(backgroundsListItem);
                    cursor.moveToNext();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            return itemList;
        }
    }
}
