/*
 * Start screen whose two button handlers route onward: Let's play stacks DJ_Letsplay and keeps
 * this screen, while My creations opens the creations list with the "isaddshow" extra and finishes
 * this screen.
 */
package com.eldeno.djmixer.DJ_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eldeno.djmixer.R;

/**
 * Start screen: Let's play opens DJ_Letsplay on top of it; My creations replaces it.
 */
public class DJ_StartActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
    }

    public void letsPlay(View view) {
        // This screen does not finish here, so backing out of DJ_Letsplay returns to it.
        startActivity(new Intent(this, DJ_Letsplay.class));
    }

    /** My creations' back opens a new start screen, so this one closes. */
    public void myCreations(View view) {
        Intent intent = new Intent(this, DJ_mycreationactivity.class);
        intent.putExtra("isaddshow", "isaddshow");
        startActivity(intent);
        finish();
    }
}
