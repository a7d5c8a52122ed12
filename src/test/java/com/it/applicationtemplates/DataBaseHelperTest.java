package com.it.applicationtemplates;

import static org.junit.Assert.assertEquals;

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
    public void insertQuaryTitlesEachStoryWithItsCategory() throws Exception {
        new DataBaseHelper(RuntimeEnvironment.getApplication()).createDataBase();
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        db.deleteAllRow();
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
