package com.it.applicationtemplates.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.it.applicationtemplates.dto.Category;
import com.it.applicationtemplates.dto.Content;
import com.it.applicationtemplates.dto.Kahani;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DataBaseHelper";

    //The Android's default system path of your application database.
    private static String DB_PATH = "";
    private static String DB_NAME = "test.db";

    private static String TABLE_NAME = "kahani";
    private static String KEY_ID = "id";
    private static String TITLE = "title";
    private static String STORY = "story";

    private SQLiteDatabase myDataBase;

    private final Context mycontext;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to
     * the application assets and resources.
     *
     * @param context
     */
    public DataBaseHelper(Context context) throws IOException {

        super(context, DB_NAME, null, 1);
        // The database path is the context's database folder, the one SQLiteOpenHelper opens (on a
        // device /data/data/<package>/databases/); it is a static field, so the latest constructor
        // call sets it for all instances.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";

        this.mycontext = context;

    }

    /**
     * Creates a empty database on the system and rewrites it
     * with your own database.
     */
    public void createDataBase() throws IOException {
        // The copy from assets happens only when the file is absent, so a later change to the
        // asset is not picked up while the old file exists.
        boolean dbExist = checkDataBase();

        if (dbExist) {
            //do nothing - database already exist
            Log.i(TAG, "Database exists.");
        } else {

            //By calling this method and empty database will be created into
            //the default system path of your application so we are gonna be
            //able to overwrite that database with our database. It is closed before the copy, so
            //this helper opens the copied file, not the deleted one, when next asked.
            getReadableDatabase();
            close();
            try {
                copyDataBase();
            } catch (IOException e) {
                // A failed copy is raised as an Error rather than an IOException, which callers
                // catching Exception do not catch.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {

        boolean checkDb = false;
        try {
            String myPath = DB_PATH + DB_NAME;
            File dbFile = new File(myPath);
            checkDb = dbFile.exists();

        } catch (SQLiteException e) {

            //database does't exist yet.
            Log.i(TAG, "Database doesn't exist");
        }


        return checkDb;
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transferring byte stream.
     */
    private void copyDataBase() throws IOException {
        //delete old db
        try {
            File appDataDir = new File(DB_PATH);
            File dbFiles[] = appDataDir.listFiles();
            // Clears every file in the databases directory, including the empty one just created
            // and any journal files, before writing the decrypted copy; listFiles returns null
            // when the directory is missing, and the catch absorbs that.
            for(File file : dbFiles){
                file.delete();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        decrypt();
    }


    /*Do decryption*/
    void decrypt() throws IOException {
        try {
            Log.i(getClass().getName(), "START decrypt.............................................");
            // Open your local db as the input stream
            InputStream myInput = mycontext.getAssets().open(DB_NAME);
            byte[] encryptionKey = getEncryptionKey().getBytes();
            // AES here needs a 16-byte key, so the key bytes are cut or zero-padded to exactly 16.
            encryptionKey = Arrays.copyOf(encryptionKey, 16);
            SecretKeySpec sk = new SecretKeySpec(encryptionKey, "AES");
            byte[] iv = new byte[16];
            // The asset starts with a 16-byte IV followed by the ciphertext; a short read is only
            // logged, and decryption goes on with the partly filled IV.
            if(myInput.read(iv)!=16){
                Log.i(getClass().getName(), "XX--YY--ZZ-----------------------------------------");
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, sk, new IvParameterSpec(iv));
            CipherInputStream cis = new CipherInputStream(myInput, cipher);


            // Path to the just created empty db
            String outFileName = DB_PATH + DB_NAME;

            // Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);

            // transfer bytes from the input file to the output file
            byte[] buffer = new byte[4096];
            int length=0;
            // CipherInputStream strips the PKCS5 padding, so the written file is the plain
            // database.
            while ((length = cis.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            // Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
            cis.close();
            Log.i(getClass().getName(), "END decrypt...............................................");
        } catch (Exception e) {
            // Decryption failures are shown as a toast, the partly written file is removed, so the
            // next start copies again, and the failure goes on to createDataBase.
            Toast.makeText(mycontext, "Error in decryption : " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            new File(DB_PATH + DB_NAME).delete();
            throw new IOException(e);
        }
    }

    /*Creating encryption key*/
    public String getEncryptionKey() {
        StringBuffer sb = new StringBuffer();
        sb.append("ENCRYPTION_KEY_PLACEHOLDER");

        return sb.toString();
    }

    public void openDataBase() throws SQLException {
        //Open the database
        String myPath = DB_PATH + DB_NAME;
        // Must be called before the methods that use myDataBase directly, otherwise they hit a
        // null reference.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close() {
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //Category Name:
    public List<Kahani> getAllTitles() {
        List<Kahani> dataList = new ArrayList<>();
        // Reads the category table, mapping its id and title into Kahani objects.
        String selectQuery = "SELECT * FROM category";

        Cursor cursor = myDataBase.rawQuery(selectQuery, null);

        // Walks by count with moveToNext, which starts from before the first row.
        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            cursor.moveToNext();
            String title = cursor.getString(cursor.getColumnIndex("title"));
            int category_id = cursor.getInt(cursor.getColumnIndex("id"));

            Kahani kahani = new Kahani();
            kahani.setId(category_id);
            kahani.setTitle(title);

            dataList.add(kahani);
        }
        cursor.close();
        return dataList;
    }

    //Subscategory Data:
    public ArrayList<Kahani> getSubCategoryById(int id) {
        ArrayList<Kahani> subCategoryList = new ArrayList<Kahani>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Columns are read by index: 0 id, 2 content id, 3 content, 4 title, so the application
        // table's column order must stay fixed.
        String selectQuery = "SELECT  * FROM application WHERE category_id='" + id + "'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Kahani kahani = new Kahani();
                kahani.setId(cursor.getInt(0));
                kahani.setTitle(cursor.getString(4));
                kahani.setContent(cursor.getString(3));
                kahani.setContentId(cursor.getInt(2));
                subCategoryList.add(kahani);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return subCategoryList;
    }

    public void insertNewContent(int id, String newContent){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put("content", newContent);
        db.update("application", args, "id"+ "=" + id, null);
    }

    public List<Kahani> getAllSearchListData(String text) {
        List<Kahani> dataList = new ArrayList<>();
        String searchquery = "SELECT * FROM application WHERE title LIKE ? ;";
        // The search term is bound as a parameter and wrapped in % for a substring match; an empty
        // text matches every row.
        Cursor cursor = myDataBase.rawQuery(searchquery, new String[]{"%" + text + "%"});
        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            cursor.moveToNext();
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            int category_id = cursor.getInt(cursor.getColumnIndex("category_id"));
            // The category id is stored in the content id field of the result.
            int id = cursor.getInt(cursor.getColumnIndex("id"));

            Kahani kahani = new Kahani();
            kahani.setId(id);
            kahani.setTitle(title);
            kahani.setContent(content);
            kahani.setContentId(category_id);

            dataList.add(kahani);
        }
        cursor.close();
        return dataList;
    }


    public ArrayList<Kahani> getSubCategoryDataById(int id) {
        ArrayList<Kahani> subCategoryList = new ArrayList<Kahani>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM application WHERE id='" + id + "'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Kahani kahani = new Kahani();
                kahani.setId(cursor.getInt(0));
                kahani.setTitle(cursor.getString(4));
                kahani.setContent(cursor.getString(3));
                subCategoryList.add(kahani);
            } while (cursor.moveToNext());
        }
        return subCategoryList;
    }

    public String getStory(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select story from kahani where id ='" + id + "'";
        Cursor cur = db.rawQuery(sql, null);
        // With no matching row, moveToNext returns false and getString throws.
        cur.moveToNext();
        String saveData = cur.getString(cur.getColumnIndex("story"));
        return saveData;
    }

    /*
  *  For single page data
  * */
    public Cursor getTestData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select * from kahani where id ='" + id + "'";
        return db.rawQuery(sql, null);
    }

    //fav
    public Cursor getFavData(int id) {
        String selectQuery = "SELECT  * FROM application WHERE id='" + id + "'";
        return myDataBase.rawQuery(selectQuery, null);
    }

    public void insertQuary(List<Category> categoryList, List<Content> contentList) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (int i = 0; i < categoryList.size(); i++) {
            int value = categoryList.get(i).getId();
            for (int j = 0; j < contentList.size(); j++) {
                if (contentList.get(j).getCategoryId() == value) {
                    // The title is the category's, at i.
                    String title = categoryList.get(i).getTitle();
                    String story = contentList.get(j).getDescription();
                    ContentValues values = new ContentValues();
                    // Each inserted row takes the category id as its id, so several contents of
                    // one category share the same id.
                    values.put(KEY_ID, value);
                    values.put(TITLE, title);
                    values.put(STORY, story);
                    db.insert(TABLE_NAME, null, values);
                }
            }
        }
        Log.e(getClass().getName(), "==============Data Store===========");
    }

    //delete
    public void deleteAllRow() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
        Log.e(getClass().getName(), "==============Delete All Row===========");
    }

    public List<Kahani> getAllStory() {
        List<Kahani> dataList = new ArrayList<>();
        String selectQuery = "SELECT * FROM kahani";
        Cursor cursor = myDataBase.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            cursor.moveToNext();
            String story = cursor.getString(cursor.getColumnIndex("story"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            Kahani kahani = new Kahani();
            kahani.setId(id);
            kahani.setTitle(title);
            kahani.setStory(story);

            dataList.add(kahani);
        }
        cursor.close();
        return dataList;
    }

    public void DeleteDatabase() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
        Log.e(getClass().getName(), "Delete===================== database");
    }
}
