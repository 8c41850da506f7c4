/*
 * Reads a topic from the launching extras and shows its content text, its listOfdata entries
 * through ModuleOneTopicAdapter, and its video in a VideoView driven by FullScreenMediaController.
 * The start button forwards title, topic_id, cat_id and name to whatever class quizActivity()
 * returns. Subclasses override quizActivity() to open a different quiz screen while keeping the
 * rest of this page.
 */
package com.renralor.ela.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renralor.ela.Adapter.ModuleOneTopicAdapter;
import com.renralor.ela.Model.TopicModel;
import com.renralor.ela.R;
import com.renralor.ela.Utility.FullScreenMediaController;

import java.util.ArrayList;

/**
 * A topic's page: its content, its key points as flip cards, its video and the button that starts
 * its quiz. Opened with the extras title, content, topic_id, cat_id, video, name and listOfdata.
 */
public class TopicHomeActivity extends AppCompatActivity {
    Context context = this;
    String title, content, topic_id, cat_id, video, name;
    ArrayList<TopicModel> listOfdata;
    Toolbar toolbar;
    TextView tvContent;
    RecyclerView recyclerView;
    VideoView videoView;
    Button btnStart;
    FullScreenMediaController mediaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_home);
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        topic_id = getIntent().getStringExtra("topic_id");
        cat_id = getIntent().getStringExtra("cat_id");
        video = getIntent().getStringExtra("video");
        name = getIntent().getStringExtra("name");
        // The cast is unchecked, so the extra must be a serialized ArrayList of TopicModel; any
        // other type fails here or later, when the adapter reads its elements.
        listOfdata = (ArrayList<TopicModel>) getIntent().getSerializableExtra("listOfdata");

        toolbar = (Toolbar) findViewById(R.id.abMain);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(name);

        tvContent = (TextView) findViewById(R.id.tvContent);
        tvContent.setText(content);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new ModuleOneTopicAdapter(context, listOfdata, null));

        videoView = (VideoView) findViewById(R.id.videoView);
        // The position is read before any URI is set, so the controller gets the view's position
        // at creation time, not a playback position.
        mediaController = new FullScreenMediaController(this, video, videoView.getCurrentPosition());
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // The video is only loaded here; nothing calls start, so playback waits for the
        // controller.
        videoView.setVideoURI(Uri.parse(video));

        btnStart = (Button) findViewById(R.id.btnStart);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // quizActivity() is resolved at tap time through the override, which is how the
                // premium page opens its own quiz screen.
                Intent intent = new Intent(context, quizActivity());
                intent.putExtra("title", title);
                intent.putExtra("topic_id", topic_id);
                intent.putExtra("cat_id", cat_id);
                intent.putExtra("name", name);
                startActivity(intent);
            }
        });
    }

    /**
     * The quiz screen that the start button opens.
     */
    protected Class<?> quizActivity() {
        // This is the default target; overriding it is the only change a subclass needs.
        return TaskActivity.class;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, and super's result is still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
