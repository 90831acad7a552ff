/*
 * Shows the image passed under "img" and lets the user send it to the effect screen for a result
 * or open it in the edit screen. Both buttons and the result handler share imagePath, and the
 * buttons read it only when tapped. So after the effect screen returns a new path, the edit button
 * passes on that new path.
 */
package com.brivatia.love.photo.frames.activityes;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brivatia.love.photo.frames.R;

import unnamed.BaseActivity;

/**
 * Frame screen: shows the image at the "img" path, sends it back through the effect screen or on
 * to the edit screen.
 */
public class SetFrameEffectActivity extends BaseActivity {
    /**
     * This request code links the effect screen's result back to this screen.
     */
    static final int REQUEST_EFFECT = 1;

    String imagePath;
    ImageView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_frame);

        imagePath = getIntent().getStringExtra("img");
        photoView = (ImageView) findViewById(R.id.iv_frame_photo);
        photoView.setImageBitmap(BitmapFactory.decodeFile(imagePath));

        findViewById(R.id.btn_effect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetFrameEffectActivity.this, EffectActivityFromEffect.class);
                intent.putExtra("img", imagePath);
                intent.putExtra("fromFrame", true);
                // Started for a result, so that onActivityResult can reload the image that the
                // effect screen produced.
                startActivityForResult(intent, REQUEST_EFFECT);
            }
        });
        findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetFrameEffectActivity.this, PhotoEditActivity.class);
                intent.putExtra("img", imagePath);
                startActivity(intent);
            }
        });
    }

    /**
     * The effect screen saved its result over the file and returns its path: reload it from there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled effect, or any other request, leaves the current path and image as they are.
        if (requestCode == REQUEST_EFFECT && resultCode == RESULT_OK) {
            imagePath = data.getStringExtra("img");
            photoView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
    }
}
