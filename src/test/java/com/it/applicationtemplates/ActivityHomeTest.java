package com.it.applicationtemplates;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityHomeTest {

    @Test
    public void startShowsHomeSuggestion() {
        ActivityHome activity = Robolectric.buildActivity(ActivityHome.class).setup().get();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.liner_layout);
        assertTrue(shown instanceof HomeSuggestion);
    }
}
