/*
 * Shows a story's text in an editable field. On Save it writes the edited text back under the same
 * id through DataBaseHelper, then pops the back stack, so the screen that opened it shows again.
 * The id and the starting text both come from the arguments bundle and are read once, when the
 * view is made.
 */
package com.it.applicationtemplates;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.it.applicationtemplates.dao.DataBaseHelper;

import java.io.IOException;

/**
 * Edits the text of the story given by "id"; Save stores it and goes back to the story.
 */
public class EditFragment extends Fragment implements View.OnClickListener {

    private EditText etStory;
    private int id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edit_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs an arguments bundle holding "id" and "data"; getArguments() is used without a
        // check.
        id = getArguments().getInt("id");
        etStory = view.findViewById(R.id.et_story);
        etStory.setText(getArguments().getString("data"));
        view.findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            // A failed save is only logged, and the back stack is still popped, so the screen
            // closes either way.
            new DataBaseHelper(getContext()).insertNewContent(id, etStory.getText().toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        getFragmentManager().popBackStack();
    }
}
