package com.solrinia.heartsquare;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.solrinia.heartsquare.entity.BBSDraft;
import com.solrinia.heartsquare.entity.Media;
import com.solrinia.heartsquare.entity.Message;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.entity.UserInfo;

import java.sql.SQLException;

/**
 * The app's one database. OpenHelperManager builds it by reflection through the (Context)
 * constructor.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "heartsquare.db";

    private static final int DATABASE_VERSION = 1;

    private static final Class<?>[] TABLES = {Record.class, Media.class, Message.class,
            BBSDraft.class, UserInfo.MemberShipInfo.class, UserInfo.class};

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
            int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }
}
