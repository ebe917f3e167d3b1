/*
 * Shows the tutorial pages in a ViewPager and, in the same create, records that the tutorial has
 * been seen.
 */
package com.belmevo.loveframe;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

/**
 * The first-run tutorial: a pager over the tutorial pages. Once shown, "showtutorial" is cleared
 * so MainActivity starts loading the camera from then on.
 */
public class Firsttuto extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firsttuto);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new TutorialPagerAdapter(this, getSupportFragmentManager()));
        // commit writes synchronously, so the flag is stored before MainActivity next reads the
        // "Setter" preferences; it is cleared on every create, whether or not the user pages
        // through.
        getSharedPreferences("Setter", Context.MODE_PRIVATE).edit().putBoolean("showtutorial", false).commit();
    }
}
