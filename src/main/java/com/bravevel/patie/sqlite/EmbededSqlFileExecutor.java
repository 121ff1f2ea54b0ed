/*
 * Copies an SQL script from the app's assets into files/databases/, reads it back as a list of
 * statements, and runs that list in one transaction on a DatabaseHelper's database. The calls go
 * in that order. loadSqlFile reads only the copied file, so copySqlFile must have run first, and
 * executeBatch takes the list that loadSqlFile returns. The copy streams are held in fields and
 * set back to null once closed.
 */
package com.bravevel.patie.sqlite;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.AndroidDatabaseConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 复制SQL文件sql文件到目录，并加载执行SQL列表集合
 */
public class EmbededSqlFileExecutor {
    private final static String FILE_PATH = "/databases/";
    private InputStream inputStream = null;
    private FileOutputStream outputStream = null;
    private BufferedReader sqlInputStream = null;
    private Context context = null;

    public EmbededSqlFileExecutor(Context context) {
        this.context = context;
    }

    /**
     * 拷贝sql文件.
     *
     * @param sqlFilename sql文件名称
     */

    public void copySqlFile(String sqlFilename) {
        try {
            String pathAndFileName = context.getFilesDir() + FILE_PATH + sqlFilename;
            File f = new File(context.getFilesDir() + FILE_PATH);
            //判断文件目录是否存在
            if (!f.exists()) {
                f.mkdirs();
            }
            File file = new File(pathAndFileName);
            // An existing copy is kept as it is, so a changed asset is not copied over a file left
            // by an earlier run.
            if (!file.exists()) {
                inputStream = context.getAssets().open(sqlFilename);
                outputStream = new FileOutputStream(pathAndFileName);
                byte[] data = new byte[8192];
                int count;
                while ((count = inputStream.read(data)) > 0) {
                    outputStream.write(data, 0, count);
                }
            }
        } catch (Exception e) {
            Log.i("open error", "copySqlFile failed", e);
            if (outputStream != null) {
                // Removes a partly written file; otherwise the exists check above would skip
                // copying on the next call and keep the truncated script.
                new File(context.getFilesDir() + FILE_PATH + sqlFilename).delete();
            }
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
            } catch (IOException e) {
                Log.i("open error", e.getMessage());
            }
        }
    }

    /**
     * 加载执行SQL语句集合.<br>
     * 安卓读取文件方法：通过输入流
     *
     * @param sqlFilename sql文件名称
     * @throws Exception
     */
    public List<String> loadSqlFile(String sqlFilename) throws Exception {
        List<String> sqlList = new ArrayList<String>();
        try {

            // A File's string form has no trailing separator, so FILE_PATH supplies both slashes,
            // e.g. <files>/databases/init.sql.
            sqlInputStream = new BufferedReader(new FileReader(context.getFilesDir() + FILE_PATH + sqlFilename));
            String tmp = null;
            while ((tmp = sqlInputStream.readLine()) != null) {
                // Each kept line becomes one statement. Only blank lines and lines exactly equal
                // to GO are dropped, and the match is case-sensitive and untrimmed. A statement
                // spread over three lines therefore becomes three entries, and a line of spaces is
                // kept.
                if (!"".equals(tmp) && !("GO").equals(tmp)) {
                    sqlList.add(tmp);
                    Log.d("DatabaseHelper", tmp);
                }
            }
        } catch (Exception ex) {
            // Any failure becomes a plain Exception carrying only the original message.
            throw new Exception(ex.getMessage());
        } finally {
            if (sqlInputStream != null) {
                sqlInputStream.close();
            }
        }
        return sqlList;
    }

    /**
     * 批量执行sql文件.
     *
     * @param sqlList sql集合
     * @param db      数据库
     */
    public void executeBatch(List<String> sqlList, DatabaseHelper db) {
        AndroidDatabaseConnection connection = null;
        try {
            // All statements run in one transaction: auto-commit is off and commit comes after the
            // loop. On an SQLException, the remaining statements are skipped, the transaction is
            // rolled back, and the error is only printed.
            connection = new AndroidDatabaseConnection(db.getWritableDatabase(), true);
            connection.setAutoCommit(false);
            for (int i = 0; i < sqlList.size(); i++) {
                connection.executeStatement(sqlList.get(i), -1);
            }
            // A null savepoint commits the whole transaction; an empty list commits an empty one.
            connection.commit(null);
        } catch (SQLException e) {
            e.printStackTrace();
            if (connection != null) {
                try {
                    connection.rollback(null);
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
