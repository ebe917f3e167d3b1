/*
 * Shows every drawable id in MainActivity.frameDrawables as an image cell and, on a pick, writes
 * the chosen index and image straight into MainActivity's static fields before closing.
 */
package com.belmevo.loveframe;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * A grid of MainActivity's frames. Picking one lays it over the preview and returns to the camera.
 */
public class GridSelector extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridselector);
        GridView grid = findViewById(R.id.gridView1);
        // Resource id 0 is never inflated because getView is overridden; each item is a drawable
        // id.
        grid.setAdapter(new ArrayAdapter<Integer>(this, 0, MainActivity.frameDrawables) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused as they are, and only their image is replaced.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                image.setImageResource(getItem(position));
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.frameIndex = position;
                // Position 4, for example, puts the fifth frame over the preview.
                MainActivity.imageView.setImageResource(MainActivity.frameDrawables[position]);
                finish();
            }
        });
    }
}
