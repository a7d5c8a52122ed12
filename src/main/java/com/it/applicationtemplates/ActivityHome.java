package com.it.applicationtemplates;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.it.applicationtemplates.dao.DataBaseHelper;

import java.io.IOException;

/**
 * The one activity: its container liner_layout holds the screens, starting with HomeSuggestion.
 */
public class ActivityHome extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The database copy runs on every start before any screen reads it. An IOException is only
        // logged, so the screens still open.
        try {
            new DataBaseHelper(this).createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On recreation the fragment manager restores the screens itself, so adding HomeSuggestion
        // again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.liner_layout, new HomeSuggestion(), "HomeSuggestion").commit();
        }
    }

    // The up arrow that the story screens enable goes back, as back does.
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
