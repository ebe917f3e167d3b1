/*
 * Shows one tutorial page chosen by a key. onCreateView inflates layout t1a, t1, t2, t3 or t4 for
 * the matching key, and t5 for any other value. When the device language contains "zh", it
 * replaces some of the page texts with Chinese strings. newInstance sets the key, and
 * onSaveInstanceState stores it, so a recreated fragment shows the same page.
 */
package com.belmevo.loveframe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

public class TutorialFragment extends Fragment {
	/**
	 * Bundle key under which the page key survives when the fragment is recreated.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content";
    String language = Locale.getDefault().getLanguage();
    /**
     * Default when no key is set. It matches no branch, so such a fragment shows page t5.
     */
    private String content = "???";

    public static TutorialFragment newInstance(String content) { 
        TutorialFragment fragment = new TutorialFragment();

        // Set directly rather than through arguments. A fragment the system recreates therefore
        // gets its key back only from the saved state read in onCreate.
        fragment.content = content; 
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
        // Without this restore, a recreated fragment would fall back to "???" and show the t5
        // page.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            content = savedInstanceState.getString(KEY_CONTENT);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	View v;
    	// Each equals is called on the literal, so a null key also reaches the final t5 branch.
    	if ("t1a".equals(content)) {
    		v  = inflater.inflate(R.layout.t1a, container, false);
    		if (language.contains("zh")) {
    			TextView Text1 = v.findViewById(R.id.TextView03);
    			Text1.setText(getResources().getString(R.string.zh_1firsttuto));
    		}
    	}
    	else if ("t1".equals(content)) {
    		v  = inflater.inflate(R.layout.t1, container, false);
    		if (language.contains("zh")) {
    			TextView Text2 = v.findViewById(R.id.textView1);
    	        Text2.setText(getResources().getString(R.string.zh_2frtcam));
    	        TextView Text3 = v.findViewById(R.id.TextView01);
		        Text3.setText(getResources().getString(R.string.zh_2capture));
    	        TextView Text4 = v.findViewById(R.id.TextView02);
		        Text4.setText(getResources().getString(R.string.zh_2zoom));
		        TextView Text5 = v.findViewById(R.id.TextView03);
		        Text5.setText(getResources().getString(R.string.zh_2basictitle));
    		}
    	}
    	else if ("t2".equals(content)) {
    		v  = inflater.inflate(R.layout.t2, container, false);
    		if (language.contains("zh")) {
    			TextView Text2 = v.findViewById(R.id.textView1);
    	        Text2.setText(getResources().getString(R.string.zh_3sharing));
    	        TextView Text3 = v.findViewById(R.id.TextView01);
		        Text3.setText(getResources().getString(R.string.zh_3frame));
		        TextView Text4 = v.findViewById(R.id.TextView03);
		        Text4.setText(getResources().getString(R.string.zh_3sharingtitle));
    		}
    	}
    	else if ("t3".equals(content)) {
    		v  = inflater.inflate(R.layout.t3, container, false);
    		if (language.contains("zh")) {
    			TextView Text2 = v.findViewById(R.id.textView1);
    	        Text2.setText(getResources().getString(R.string.zh_4fit));
    		}
    	}
    	else if ("t4".equals(content)) {
    		v  = inflater.inflate(R.layout.t4, container, false);
    		if (language.contains("zh")) {
    			TextView Text2 = v.findViewById(R.id.textView1);
    	        Text2.setText(getResources().getString(R.string.zh_5tapnpinch));
    		}
    	}
    	else {
    		v  = inflater.inflate(R.layout.t5, container, false);
    		if (language.contains("zh")) {
    			TextView Text2 = v.findViewById(R.id.TextView01);
    	        Text2.setText(getResources().getString(R.string.zh_6if));
    	        TextView Text3 = v.findViewById(R.id.textView1);
    	        Text3.setText(getResources().getString(R.string.zh_6double));
    		}
    	}
       return v;
    }    
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT, content);
    }
}
