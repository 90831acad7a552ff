/*
 * Lets the user type a text over a blurred preview of an image and hands that text back to the
 * calling activity as its result. initViews reads the image path from the "img" extra, shows a
 * blurred copy made by blurBitmap, focuses the text field and forces the keyboard open. The close
 * button hides the keyboard and finishes without calling setResult, so the caller gets
 * RESULT_CANCELED. The done button hides the keyboard and returns RESULT_OK with the text under
 * "text".
 */
package com.brivatia.love.photo.frames.activityes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.brivatia.love.photo.frames.R;

import unnamed.BaseActivity;

public class AddTextActivity extends BaseActivity {
    EditText inputText;
    ImageView photoView;
    String imagePath;
    ImageView closeButton;
    ImageView doneButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        initViews();
    }

    @SuppressLint("NewApi")
    public void initViews() {

        // If the file cannot be decoded, decodeFile returns null, blurBitmap passes the null
        // through, and the view shows no image.
        imagePath = getIntent().getStringExtra("img");
        photoView = findViewById(R.id.iv_photo);
        photoView.setImageBitmap(blurBitmap(BitmapFactory.decodeFile(imagePath)));
        inputText = findViewById(R.id.etEdittext);
        inputText.requestFocus();
        inputText.setEnabled(true);
        inputText.setVisibility(View.VISIBLE);

        InputMethodManager im = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, which the done and
        // close buttons do.
        im.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        closeButton = findViewById(R.id.ivClose);
        doneButton = findViewById(R.id.ivDone);
        closeButton.setOnClickListener(new CloseClickListener());
        doneButton.setOnClickListener(new DoneClickListener());
    }

    /**
     * Dismisses the screen; the keyboard is hidden first because it was forced open in initViews.
     */
    class CloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            InputMethodManager im = (InputMethodManager)
                    inputText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
            finish();

        }
    }

    /**
     * Both branches return RESULT_OK, so the caller always receives a "text" extra from this
     * button.
     */
    class DoneClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            InputMethodManager im = (InputMethodManager)
                    inputText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(inputText.getWindowToken(), 0);

            // Only the length is checked: "" falls back to the app name, but "  " has length 2 and
            // is returned as typed.
            if (inputText.getText().length() > 0) {
                Intent i = new Intent();
                i.putExtra("text", inputText.getText().toString());
                setResult(Activity.RESULT_OK, i);
                finish();
            } else {
                Intent i = new Intent();
                i.putExtra("text", getResources().getString(R.string.app_name));

                setResult(Activity.RESULT_OK, i);
                finish();
            }
        }
    }

    // Returns a blurred copy of the bitmap, made with RenderScript
    @SuppressLint("NewApi")
    public Bitmap blurBitmap(Bitmap bmp) {
        if (bmp == null)
            return null;

        // ScriptIntrinsicBlur accepts radii above 0 up to 25, so 18 is inside its allowed range.
        final float BLUR_RADIUS = 18.0f;

        Bitmap outputBitmap = Bitmap.createBitmap(bmp);

        RenderScript rs = RenderScript.create(this);

        // U8_4 means four unsigned bytes per pixel, which matches ARGB_8888 bitmaps handed to the
        // allocations below.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs,
                Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, bmp);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        // forEach runs the blur over every pixel, reading from tmpIn and writing into tmpOut.
        theIntrinsic.forEach(tmpOut);

        // The blurred pixels exist only in the allocation until they are copied back into
        // outputBitmap.
        tmpOut.copyTo(outputBitmap);
        // The native resources are freed here, with the allocations and the script destroyed
        // before the RenderScript context that owns them.
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();
        return outputBitmap;
    }
}
