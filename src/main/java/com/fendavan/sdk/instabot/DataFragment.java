/*
 * Holds three references in a fragment instance; each getter returns null until its matching
 * setter has run on that instance.
 */
package com.fendavan.sdk.instabot;

import android.app.Fragment;
import android.os.Bundle;

import java.util.List;

/**
 * Headless fragment kept across configuration changes: it hands the conversation's adapter,
 * presenter and pending UI tasks to the recreated InstabotActivity.
 */
public class DataFragment extends Fragment {
    private List<InstabotQueue.Task> taskList;
    private InstabotPresenter presenter;
    private InstabotConversationAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setRetainInstance(true) makes the framework keep this instance, and so its fields, when
        // the activity is recreated; without it the stored references would be lost with the old
        // fragment.
        setRetainInstance(true);
    }

    List<InstabotQueue.Task> getTaskList() {
        return taskList;
    }

    void setTaskList(List<InstabotQueue.Task> taskList) {
        this.taskList = taskList;
    }

    InstabotPresenter getPresenter() {
        return presenter;
    }

    void setPresenter(InstabotPresenter presenter) {
        this.presenter = presenter;
    }

    InstabotConversationAdapter getAdapter() {
        return adapter;
    }

    void setAdapter(InstabotConversationAdapter adapter) {
        this.adapter = adapter;
    }
}
