/*
 * Shows a photo and lets the user enter or edit its caption, then returns the outcome to the
 * calling activity as a result. onCreate binds the views and then reads the launching intent's
 * extras, which supply the image, any existing caption and whether this is an edit. The options
 * menu shows a delete item only when editing. Choosing delete returns RESULT_OK with an isDelete
 * flag, the Done button returns RESULT_OK with the trimmed caption, and the up arrow returns
 * RESULT_CANCELED.
 */
package net.gs.app.svsguardian;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import helper.ImageHelper;

import java.io.IOException;

import xcteo.utilityhelper.StringHelper;

public class PhotoCaptionActivity extends AppCompatActivity
{
    private ImageView imgPhoto;
    private EditText txtDescription;

    private Menu menu;

    private String caption;
    private boolean isEdit;
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_caption);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_photo_caption, menu);
        // isEdit is already set here because the menu is built after onCreate has read the extras;
        // for a new photo it stays false, so the delete item is hidden.
        menu.findItem(R.id.btnDelete).setVisible(isEdit);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId == R.id.btnDelete)
        {
            Intent result = new Intent();
            result.putExtra("isDelete", true);
            setResult(RESULT_OK, result);
            finish();

        }
        else if (itemId == android.R.id.home)
        {
            setResult(RESULT_CANCELED);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initialize()
    {
        // Views must be bound first, because reading the extras writes straight into imgPhoto and
        // txtDescription.
        getReferences();
        getIntentExtras();
    }

    private void getReferences()
    {
        imgPhoto = findViewById(R.id.imgPhoto);
        txtDescription = findViewById(R.id.txtDescription);
    }

    private void getIntentExtras()
    {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null)
        {

            isEdit = bundle.getBoolean("isEdit", false);

            imageUri = (Uri) bundle.get("imageUri");
            if (imageUri != null)
            {
                try
                {
                    // The imagePath extra is passed along with the URI; if loading throws
                    // IOException, the trace is printed and the image view gets no bitmap from
                    // this call.
                    imgPhoto.setImageBitmap(ImageHelper.resizeAndRotateBitmap(this, imageUri, bundle.getString("imagePath")));
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            caption = bundle.getString("caption", "");
            // A missing or empty caption leaves the field as the layout defines it.
            if (!StringHelper.isNullOrEmpty(caption))
            {
                txtDescription.setText(caption);
            }
        }
    }

    // btn
    public void onBtnDoneClicked(View view)
    {
        Intent result = new Intent();
        // Only the caption is returned on this path, with no isDelete extra, which is how the
        // caller can tell a save from a delete.
        result.putExtra("caption", txtDescription.getText().toString().trim());
        setResult(RESULT_OK, result);
        finish();
    }

}
