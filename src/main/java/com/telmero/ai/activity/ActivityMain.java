package com.telmero.ai.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telmero.ai.R;
import com.telmero.ai.adapter.AdapteNotifications;
import com.telmero.ai.realm.RealmController;

/**
 * The launcher: lists the received notifications. It creates the RealmController, so pushes are
 * stored from the first start on, and lists them again each time the screen comes to the front.
 */
public class ActivityMain extends AppCompatActivity {

    private RealmController realmController;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        realmController = RealmController.with(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        recyclerView.setAdapter(new AdapteNotifications(this, realmController.getNotifications()));
    }
}
