/*
 * Shows the saved-creations screen. onCreate shows the preloaded interstitial when asked, then
 * adds and loads a banner ad. It clears the shared CreationList.files, calls
 * CreationFileLoader.loadFiles on the "DJ Name Mixer" folder under external storage, and hands
 * that list to a CreationAdapter on the ListView.
 */
package com.eldeno.djmixer.DJ_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.eldeno.djmixer.R;

import unnamed.BaseActivity;
import unnamed.CreationAdapter;
import unnamed.CreationFileLoader;
import unnamed.CreationList;

public class DJ_mycreationactivity extends BaseActivity {
    private ListView listView;
    private CreationFileLoader fileLoader;
    private AdView adView;



    private void initViews() {
        this.listView = findViewById(R.id.lvMyCreation);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back also opens DJ_StartActivity and then finishes this screen.
        startActivity(new Intent(this,DJ_StartActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycreation_);
        // The interstitial appears only when the launching intent carries "isaddshow".
        if (getIntent().hasExtra("isaddshow")) {
            DJ_SplashScreen.showLoadedInterstitial();
        }
        LinearLayout bannerContainer = findViewById(R.id.creatiobanner);
        adView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_320_50);
        bannerContainer.addView(adView);
        adView.loadAd();
        initViews();
        // The list is a static shared field, so clearing it first keeps entries from an earlier
        // visit from piling up.
        CreationList.files.clear();
        this.fileLoader = new CreationFileLoader();
        this.fileLoader.loadFiles(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DJ Name Mixer/");
        this.listView.setAdapter(new CreationAdapter(CreationList.files, this));
    }

    @Override
    public void onDestroy() {
        // Releases the banner that onCreate created and loaded.
        adView.destroy();
        super.onDestroy();
    }




}
