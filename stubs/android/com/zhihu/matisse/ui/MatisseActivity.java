/*
 * Stand-in for Matisse's picker screen (com.zhihu.matisse), which no registry here serves. Lists
 * the MediaStore images of the asked MIME types, newest first, in a three-column grid built in
 * code. Tapping an image picks it (up to the maximum) or unpicks it; "Apply" returns the picked
 * content Uris under EXTRA_RESULT_SELECTION with RESULT_OK. Back returns RESULT_CANCELED.
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhihu.matisse.engine.ImageEngine;

import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_MIME_TYPES = "extra_mime_types";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_COUNTABLE = "extra_countable";
    public static final String EXTRA_ORIENTATION = "extra_orientation";
    public static final String EXTRA_THUMBNAIL_SCALE = "extra_thumbnail_scale";

    private static final int COLUMNS = 3;

    /**
     * The engine of the selection being made (an engine can't travel in an Intent).
     */
    public static ImageEngine imageEngine;

    private final List<Uri> images = new ArrayList<>();
    /**
     * The picks live only in this field and are not saved in onSaveInstanceState, so recreating
     * the activity (for example on rotation) clears them; real Matisse keeps its selection across
     * recreation.
     */
    private final ArrayList<Uri> picked = new ArrayList<>();
    private int maxSelectable;
    private boolean countable;
    private float thumbnailScale;
    private Button applyButton;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setRequestedOrientation(intent.getIntExtra(EXTRA_ORIENTATION, -1));
        maxSelectable = intent.getIntExtra(EXTRA_MAX_SELECTABLE, 1);
        countable = intent.getBooleanExtra(EXTRA_COUNTABLE, false);
        thumbnailScale = intent.getFloatExtra(EXTRA_THUMBNAIL_SCALE, 0.5f);
        loadImages(intent.getStringArrayExtra(EXTRA_MIME_TYPES));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        applyButton = new Button(this);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, picked));
                finish();
            }
        });
        root.addView(applyButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = images.get(position);
                if (picked.contains(uri)) {
                    picked.remove(uri);
                } else if (picked.size() < maxSelectable) {
                    picked.add(uri);
                }
                updateApplyButton();
                adapter.notifyDataSetChanged();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateApplyButton();
    }

    /**
     * This stub runs the MediaStore query synchronously in onCreate and lists every match in one
     * grid. Real Matisse loads in the background and groups images into albums the user can switch
     * between.
     */
    private void loadImages(String[] mimeTypes) {
        StringBuilder selection = new StringBuilder(MediaStore.Images.Media.MIME_TYPE).append(" IN (");
        for (int i = 0; i < mimeTypes.length; i++) {
            selection.append(i == 0 ? "?" : ",?");
        }
        selection.append(")");
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, selection.toString(), mimeTypes,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                images.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            }
        } finally {
            cursor.close();
        }
    }

    private void updateApplyButton() {
        applyButton.setText("Apply (" + picked.size() + "/" + maxSelectable + ")");
        applyButton.setEnabled(!picked.isEmpty());
    }

    private final class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cellSize = parent.getWidth() / COLUMNS;
            FrameLayout cell = new FrameLayout(MatisseActivity.this);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    cellSize > 0 ? cellSize : ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView image = new ImageView(MatisseActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ColorDrawable placeholder = new ColorDrawable(Color.LTGRAY);
            Uri uri = images.get(position);
            if (imageEngine != null && cellSize > 0) {
                imageEngine.loadThumbnail(MatisseActivity.this, (int) (cellSize * thumbnailScale), placeholder, image, uri);
            } else {
                image.setImageDrawable(placeholder);
            }
            int order = picked.indexOf(uri);
            if (order >= 0) {
                TextView badge = new TextView(MatisseActivity.this);
                badge.setText(countable ? String.valueOf(order + 1) : "\u2713");
                badge.setTextColor(Color.WHITE);
                badge.setBackgroundColor(Color.rgb(0x12, 0x96, 0xdb));
                badge.setGravity(Gravity.CENTER);
                cell.addView(badge, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            return cell;
        }
    }
}
