/*
 * Shows a grid built from the int array in the "array" extra. Tapping a cell returns that cell's
 * value in the "img" extra with RESULT_OK and closes the screen.
 */
package com.brivatia.love.photo.frames.activityes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brivatia.love.photo.frames.R;

import unnamed.BaseActivity;
import unnamed.StickerAdapter;

public class StickerSelectionActivity extends BaseActivity {


    public int[] stickers;
    GridView stickerGrid;
    StickerAdapter stickerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickerselection);
        initViews();
    }

    public void initViews() {
        // The same array backs both the adapter and the click lookup, so grid positions index into
        // it directly.
        stickers = getIntent().getIntArrayExtra("array");
        stickerGrid = (GridView) findViewById(R.id.gridSticker);
        stickerAdapter = new StickerAdapter(this, stickers);
        stickerGrid.setAdapter(stickerAdapter);
        stickerGrid.setOnItemClickListener(new StickerClickListener());
    }


    class StickerClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent stickerIntent = new Intent();
            // For example, tapping the third cell returns stickers[2].
            stickerIntent.putExtra("img", stickers[position]);
            setResult(Activity.RESULT_OK, stickerIntent);
            finish();
        }
    }
}
