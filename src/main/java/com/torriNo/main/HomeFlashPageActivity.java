/*
 * Shows a step-by-step guide made of six images stacked in one layout. Tapping the left area
 * reveals the next image, hides the rest and advances clikTimes. After the sixth image, one more
 * left tap closes the screen, while tapping the right area closes it at any step. initViews sets
 * up an animated GIF background and a back button that also closes the screen.
 */
package com.torriNo.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torriNo.R;
import com.torriNo.utils.CommonActivity;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class HomeFlashPageActivity extends CommonActivity implements View.OnClickListener {

    private GifImageView gif_drawable;
    private ImageView iv_back;
    private ImageView ig_01;
    private ImageView ig_02;
    private ImageView ig_03;
    private ImageView ig_04;
    private ImageView ig_05;
    private ImageView ig_06;
    /**
     * Number of left taps taken so far, from 0 to 5; after n taps, with n from 1 to 5, only
     * ig_0(n+1) is visible.
     */
    private  int clikTimes = 0;
    private RelativeLayout rl_left;
    private RelativeLayout rl_right;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_flash_page);
        initView();
    }



    /**
     * Only the two tap areas get this activity as their click listener here.
     */
    private void initView(){
        ig_01 = findViewById(R.id.ig_image_01);
        ig_02 = findViewById(R.id.ig_image_02);
        ig_03 = findViewById(R.id.ig_image_03);
        ig_04 = findViewById(R.id.ig_image_04);
        ig_05 = findViewById(R.id.ig_image_05);
        ig_06 = findViewById(R.id.ig_image_06);
        rl_left = findViewById(R.id.rl_left);
        rl_right = findViewById(R.id.rl_right);

        rl_left.setOnClickListener(this);
        rl_right.setOnClickListener(this);
    }
    /**
     * Registers the back button and sets the GIF as the view's background.
     */
    private void initViews() {
        gif_drawable = findViewById(R.id.gif_drawable);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        // 设置GifDrawable显示
        GifDrawable gifFromResource = null;
        try {
            // The GIF plays at 1.5 times normal speed; if it cannot be read, the IOException is
            // printed and the view gets no GIF background.
            gifFromResource = new GifDrawable( getResources(), R.drawable.mars_guide_cartoon );
            gifFromResource.setSpeed(1.5f);
            gif_drawable.setBackground( gifFromResource );
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            // Tapping this image or the back arrow closes the guide, when this activity is their
            // listener.
            case R.id.ig_image_04:
                finish();
                 break;

            case R.id.iv_back:
                finish();
                break;
            case  R.id.rl_left:
                 // Example: the first left tap shows ig_02, and taps two to five show ig_03,
                 // ig_04, ig_05 and ig_06; on the sixth tap the count is 5 and the screen
                 // finishes.
                 switch (clikTimes){
                     case 0:
                         ig_01.setVisibility(View.GONE);
                         ig_02.setVisibility(View.VISIBLE);
                         ig_03.setVisibility(View.GONE);
                         ig_04.setVisibility(View.GONE);
                         ig_05.setVisibility(View.GONE);
                         ig_06.setVisibility(View.GONE);
                         // Raised after switching images so the next tap moves one step further;
                         // it stops growing at 5.
                         clikTimes++;
                         break;
                     case 1:
                         ig_01.setVisibility(View.GONE);
                         ig_02.setVisibility(View.GONE);
                         ig_03.setVisibility(View.VISIBLE);
                         ig_04.setVisibility(View.GONE);
                         ig_05.setVisibility(View.GONE);
                         ig_06.setVisibility(View.GONE);
                         clikTimes++;
                         break;
                     case 2:
                         ig_01.setVisibility(View.GONE);
                         ig_02.setVisibility(View.GONE);
                         ig_03.setVisibility(View.GONE);
                         ig_04.setVisibility(View.VISIBLE);
                         ig_05.setVisibility(View.GONE);
                         ig_06.setVisibility(View.GONE);
                         clikTimes++;
                         break;
                     case 3:
                         ig_01.setVisibility(View.GONE);
                         ig_02.setVisibility(View.GONE);
                         ig_03.setVisibility(View.GONE);
                         ig_04.setVisibility(View.GONE);
                         ig_05.setVisibility(View.VISIBLE);
                         ig_06.setVisibility(View.GONE);
                         clikTimes++;
                         break;
                     case 4:
                         ig_01.setVisibility(View.GONE);
                         ig_02.setVisibility(View.GONE);
                         ig_03.setVisibility(View.GONE);
                         ig_04.setVisibility(View.GONE);
                         ig_05.setVisibility(View.GONE);
                         ig_06.setVisibility(View.VISIBLE);
                         clikTimes++;
                         break;
                     // The last image is already showing, so the next left tap ends the guide.
                     case 5:
                         finish();
                         break;
                 }
                break;

            case R.id.rl_right:
                // Skips the remaining steps from any image.
                finish();
                break;
            default:
                break;
        }
    }
}
