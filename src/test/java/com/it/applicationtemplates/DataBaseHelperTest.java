/*
 * Checks DataBaseHelper under Robolectric. A createDataBase that fails with the wrong encryption
 * key must leave no database file, and a later helper with the right key must still get a working
 * copy. insertQuary must give each stored story its category's title. Both tests call
 * createDataBase before any query, so the database file is in place.
 */
package com.it.applicationtemplates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.database.Cursor;

import com.it.applicationtemplates.dao.DataBaseHelper;
import com.it.applicationtemplates.dto.Category;
import com.it.applicationtemplates.dto.Content;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    @Test
    public void aFailedDecryptionLeavesNoDatabaseAndACopyServesTheHelperThatMadeIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Overriding getEncryptionKey gives this helper a different key, while every other step
        // stays as the real helper does it.
        DataBaseHelper wrongKey = new DataBaseHelper(context) {
            @Override
            public String getEncryptionKey() {
                return "not the stories key";
            }
        };
        // The failure arrives as an Error, not an IOException, so assertThrows expects Error.
        assertThrows(Error.class, wrongKey::createDataBase);
        // The failed attempt must leave no test.db behind.
        assertFalse(context.getDatabasePath("test.db").exists());

        DataBaseHelper db = new DataBaseHelper(context);
        db.createDataBase();
        // Category 1 holds ten stories, so a working copy answers with ten.
        assertEquals(10, db.getSubCategoryById(1).size());
    }

    @Test
    public void insertQuaryTitlesEachStoryWithItsCategory() throws Exception {
        new DataBaseHelper(RuntimeEnvironment.getApplication()).createDataBase();
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        // Emptied first, so only the three stories inserted below are counted.
        db.deleteAllRow();
        // The stories come in mixed category order. getTestData must still find one for category 1
        // and two for category 2, each titled after its category.
        db.insertQuary(Arrays.asList(new Category(1, "Friendship"), new Category(2, "Courage")),
                Arrays.asList(new Content(2, "A goat faced the wolf."), new Content(1, "Two sparrows."), new Content(2, "A girl sang.")));

        Cursor friendship = db.getTestData(1);
        friendship.moveToFirst();
        assertEquals(1, friendship.getCount());
        assertEquals("Friendship", friendship.getString(friendship.getColumnIndex("title")));
        Cursor courage = db.getTestData(2);
        assertEquals(2, courage.getCount());
        while (courage.moveToNext()) {
            assertEquals("Courage", courage.getString(courage.getColumnIndex("title")));
        }
    }
}
