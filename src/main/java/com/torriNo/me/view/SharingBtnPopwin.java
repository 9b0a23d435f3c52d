/*
 * Shows a full-screen, mostly opaque white menu whose entries slide up one after another when it
 * is displayed, and each entry opens a different sharing screen. The constructor inflates the
 * layout, collects the entries in a fixed order and routes every click to onClick, which starts
 * the matching activity and then dismisses the popup. The overridden showAtLocation is what
 * triggers the entrance animation, so callers must show the popup through it. The public
 * bonusTitle field must be set before the popup is tapped if the "my share" screen is to receive
 * it.
 */
package com.torriNo.me.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.torriNo.R;
import com.torriNo.me.MyAskSharingActivity;
import com.torriNo.me.MyReplySharingActivity;
import com.torriNo.me.ShareQuestion2Activity;
import com.torriNo.me.ShareQuestionActivity;
import com.torriNo.me.SharingComProblemActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharingBtnPopwin extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View view;

    private RelativeLayout llt_all;
    private LinearLayout llt_ask;
    private LinearLayout llt_share;
    private LinearLayout llt_my_ask;
    private LinearLayout llt_my_share;
    private LinearLayout llt_my_comment;
    private LinearLayout llt_common_problem;
    private ImageButton ibtn_close;
    /**
     * Order matters: an entry's index sets its animation delay, and the close button is listed
     * last but is skipped by both animations.
     */
    private List<View> views_list;
    /**
     * Forwarded only with the "my share" intent, and read at click time, so a null value is passed
     * on as is.
     */
    public String bonusTitle;
    /**
     * Created without a looper argument, so delayed runnables run on the thread that built the
     * popup; nothing cancels them on dismiss.
     */
    private Handler mHandler = new Handler();

    public SharingBtnPopwin(Context context) {
        this.context = context;
        initView();
        initEvent();
    }

    private void initView() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable plus outside-touchable with a background drawable lets the back key and taps
        // outside the content close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        // ARGB with an alpha of e6, so the screen behind shows through slightly.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e6ffffff")));
        view = LayoutInflater.from(context).inflate(R.layout.popwin_sharingbtn, null);

        llt_all = (RelativeLayout) view.findViewById(R.id.llt_all);
        llt_ask = (LinearLayout) view.findViewById(R.id.llt_ask);
        llt_share = (LinearLayout) view.findViewById(R.id.llt_share);
        llt_my_ask = (LinearLayout) view.findViewById(R.id.llt_my_ask);
        llt_my_share = (LinearLayout) view.findViewById(R.id.llt_my_share);
        llt_my_comment = (LinearLayout) view.findViewById(R.id.llt_my_comment);
        llt_common_problem = (LinearLayout) view.findViewById(R.id.llt_common_problem);
        ibtn_close = (ImageButton) view.findViewById(R.id.ibtn_close);
        views_list = new ArrayList<>(Arrays.asList(llt_ask, llt_share, llt_my_ask, llt_my_share, llt_my_comment, llt_common_problem, ibtn_close));
        setContentView(view);
    }

    private void initEvent() {
        // The root layout fills the popup, so a tap on empty backdrop reaches onClick, matches no
        // branch and only dismisses.
        llt_all.setOnClickListener(this);
        llt_ask.setOnClickListener(this);
        llt_share.setOnClickListener(this);
        llt_my_ask.setOnClickListener(this);
        llt_my_share.setOnClickListener(this);
        llt_my_comment.setOnClickListener(this);
        llt_common_problem.setOnClickListener(this);
        ibtn_close.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The close button and the backdrop skip every branch and fall through to dismiss().
        if (v != ibtn_close) {
            if (v == llt_ask) {//发布问答
                Intent intent_ask = new Intent(context, ShareQuestion2Activity.class);
                // The "type" extra tells the target screen which kind of post is being made; "2"
                // is used for the experience screens.
                intent_ask.putExtra("type","1");
                context.startActivity(intent_ask);

            } else if (v == llt_share) {//发布分享经验
                Intent intent_share = new Intent(context, ShareQuestionActivity.class);
                intent_share.putExtra("type","2");
                ((Activity) context).startActivityForResult(intent_share,1);
            } else if (v == llt_my_ask) {//我的提问
                Intent intent = new Intent(context, MyAskSharingActivity.class);
                // One activity serves both "my questions" ("1") and "my shares" ("2"), told apart
                // only by this extra.
                intent.putExtra("type", "1");
                context.startActivity(intent);
            } else if (v == llt_my_share) {//我的分享经验
                Intent intent = new Intent(context, MyAskSharingActivity.class);
                intent.putExtra("bonusTitle",bonusTitle);
                intent.putExtra("type", "2");
                context.startActivity(intent);
            } else if (v == llt_my_comment) {//我的评论
                Intent intent = new Intent(context, MyReplySharingActivity.class);
                context.startActivity(intent);
            } else if (v == llt_common_problem) {//常见问题
                Intent intent_ask = new Intent(context, SharingComProblemActivity.class);
                context.startActivity(intent_ask);
            }
        }
        // Every click dismisses the popup, including those that just started an activity.
        dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The window is shown first so the child views are attached before their visibility and
        // translation change.
        super.showAtLocation(parent, gravity, x, y);
        showAnimation();
    }

    private void showAnimation() {
        // Each entry is hidden, then revealed after i * 50 ms: llt_ask starts at 0 ms and
        // llt_common_problem at 250 ms, giving a staggered cascade.
        for (int i = 0; i < views_list.size(); i++) {
            final View child = views_list.get(i);
            if (child.getId() != R.id.ibtn_close) {
                child.setOnClickListener(this);
                child.setVisibility(View.INVISIBLE);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        child.setVisibility(View.VISIBLE);
                        // Moves the entry from 600 px below its place up to its layout position
                        // over 500 ms, with KickBackAnimator as the evaluator shaping the motion.
                        ValueAnimator fadeAnim = ObjectAnimator.ofFloat(child, "translationY", 600, 0);
                        fadeAnim.setDuration(500);
                        KickBackAnimator kickAnimator = new KickBackAnimator();
                        kickAnimator.setDuration(500);
                        fadeAnim.setEvaluator(kickAnimator);
                        fadeAnim.start();

                    }
                }, i * 50);
            }
        }
    }

    /**
     * The reverse of showAnimation: entries slide down 600 px and are hidden at the end, with the
     * popup dismissed after a delay.
     */
    private void closeAnimation() {
        for (int i = 0; i < views_list.size(); i++) {
            final View child = views_list.get(i);
            if (child.getId() != R.id.ibtn_close) {
                child.setOnClickListener(this);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        child.setVisibility(View.VISIBLE);
                        ValueAnimator fadeAnim = ObjectAnimator.ofFloat(child, "translationY", 0, 600);
                        fadeAnim.setDuration(500);
                        KickBackAnimator kickAnimator = new KickBackAnimator();
                        kickAnimator.setDuration(250);
                        fadeAnim.setEvaluator(kickAnimator);
                        fadeAnim.start();
                        fadeAnim.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator arg0) {
                                child.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator arg0) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator arg0) {
                            }

                            @Override
                            public void onAnimationStart(Animator arg0) {
                            }
                        });
                    }
                }, (views_list.size() - i - 1) * 30);
                // llt_ask is first in the list and starts last, so it alone schedules the dismiss,
                // at (7 - 0) * 30 + 80 = 290 ms.
                if (child.getId() == R.id.llt_ask) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, (views_list.size() - i) * 30 + 80);
                }
            }
        }

    }

}
