/*
 * Inflates the experience layout and opens an action mode titled Experience over it. The action
 * mode is started in onViewCreated with this fragment as its finish listener, so closing it lands
 * in onDestroyActionMode.
 */
package com.rensatra.android.sara.hr.fragment.employeedetail.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.rensatra.android.sara.DashBoard.NewDashBoard;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;

public class ExperienceFragment extends Fragment implements CloseActionMode.ActionModeFinishListener {
    Database database;
    String authToken;

    public ExperienceFragment(){}


    private void inItView(View view){


    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_experience, container, false);
    }

    @Override
    public void onDestroyActionMode() {
        // popBackStack is asynchronous, so the pop runs on the fragment manager's next pass, after
        // NewDashBoard.frag has already been cleared.
        getFragmentManager().popBackStack();
        NewDashBoard.frag = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The action mode reports back through onDestroyActionMode on this fragment. Closing it
        // closes this fragment, in HR as on the dashboard, and clears NewDashBoard.frag.
        getActivity().startActionMode(new CloseActionMode(getActivity(),this,"Experience"));
        database = MyApplication.getmDatabase();
        authToken = database.getAuthToken();
        inItView(view);
    }
}
