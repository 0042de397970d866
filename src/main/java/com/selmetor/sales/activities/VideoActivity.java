package com.selmetor.sales.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.selmetor.sales.R;
import com.selmetor.sales.model.data.TrainingNewDataModel;
import com.selmetor.sales.sharedpreference.AppPreference;

import java.util.ArrayList;

/**
 * Lists the training videos: the entries of the stored training catalogue of type "2" (video)
 * and "3" (PDF or video).
 */
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.nav_video));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ArrayList<String> videos = new ArrayList<>();
        String dataList = AppPreference.getAppPreferences(this).getString("training_data", "");
        TrainingNewDataModel training = new Gson().fromJson(dataList, TrainingNewDataModel.class);
        if (training != null && training.getData() != null) {
            for (TrainingNewDataModel.DataBean title : training.getData()) {
                for (TrainingNewDataModel.DetailsBean item : title.getDetails()) {
                    if ("2".equals(item.getType()) || "3".equals(item.getType())) {
                        videos.add(item.getTitle());
                    }
                }
            }
        }
        ListView lv_videos = findViewById(R.id.lv_videos);
        lv_videos.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, videos));
        findViewById(R.id.tv_no_record_found).setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
